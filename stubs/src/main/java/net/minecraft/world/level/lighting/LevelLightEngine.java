// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.level.lighting;

/** No light is computed in the stand-in. */
public class LevelLightEngine {
}
