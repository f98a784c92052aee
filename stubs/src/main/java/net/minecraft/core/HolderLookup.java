// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.core;

/** Lookup of registries: the stand-in carries none (passed through to save/load calls). */
public interface HolderLookup<T> {
    interface Provider {
    }
}
