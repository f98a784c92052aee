// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity.npc;

/** Marks villager-like mobs. */
public interface Npc {
}
