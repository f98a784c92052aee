// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.network.protocol;

/** A packet to a client (kept by the stand-in's connection, never sent). */
public interface Packet<T> {
}
