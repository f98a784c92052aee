// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

/** A registry whose get/getKey fall back to a default entry instead of null. */
public interface DefaultedRegistry<T> extends Registry<T> {
    ResourceLocation getDefaultKey();
}
