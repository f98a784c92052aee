// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** The chunk if loaded; else, when load is true, loads it until the level's next tick, else null. */
    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean load) {
        if (!level.hasChunk(x, z)) {
            if (!load) return null;
            level.loadChunkUntilNextTick(new ChunkPos(x, z));
        }
        // Returns a new object; the game caches chunks.
        return new LevelChunk(level, new ChunkPos(x, z));
    }
}
