// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package com.mojang.datafixers.kinds;

/** Marker of a type constructor with one parameter. */
public interface K1 {
}
