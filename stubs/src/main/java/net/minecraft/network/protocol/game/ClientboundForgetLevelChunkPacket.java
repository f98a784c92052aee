// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.ChunkPos;

/** Tells the client to drop a chunk (kept, not sent, in the stand-in). */
public record ClientboundForgetLevelChunkPacket(ChunkPos pos) implements Packet<Object> {
}
