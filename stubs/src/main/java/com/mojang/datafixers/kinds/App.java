// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package com.mojang.datafixers.kinds;

/** A value of kind F applied to A (type-level marker). */
public interface App<F extends K1, A> {
}
