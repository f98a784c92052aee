// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * A server level. A chunk is loaded while it is within {@link #VIEW_DISTANCE} chunks of a player in this level,
 * while it is forced, or until the next tick after {@code getChunkSource().getChunk(x, z, FULL, true)}.
 * Particles are counted by type, not sent.
 */
public class ServerLevel extends Level {
    /**
     * Fixed here; the game takes the view distance from the server settings.
     */
    public static final int VIEW_DISTANCE = 8;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final Set<ChunkPos> forcedChunks = new LinkedHashSet<>();
    private final Set<ChunkPos> loadedUntilNextTick = new HashSet<>();
    private final Map<ParticleOptions, Integer> particleCounts = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    /** The game time kept in the level file, read back on load. */
    public void setGameTime(long time) {
        gameTime = time;
    }

    /** One game tick: game time, then each entity (Pre event; unless cancelled, tick and Post event). */
    public void tick() {
        gameTime++;
        loadedUntilNextTick.clear();
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved() || entity.level() != this) continue;
            if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
                entity.tick();
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            }
        }
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : getAllEntities()) {
            if (e.getUUID().equals(uuid)) return e;
        }
        return null;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e instanceof ServerPlayer p) players.add(p);
        }
        return players;
    }

    // ---- chunks ----

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /** Returns whether the forced state changed. */
    public boolean setChunkForced(int x, int z, boolean forced) {
        ChunkPos pos = new ChunkPos(x, z);
        return forced ? forcedChunks.add(pos) : forcedChunks.remove(pos);
    }

    public Set<ChunkPos> getForcedChunks() {
        return Collections.unmodifiableSet(forcedChunks);
    }

    @Override
    public boolean hasChunk(int x, int z) {
        ChunkPos pos = new ChunkPos(x, z);
        if (forcedChunks.contains(pos) || loadedUntilNextTick.contains(pos)) return true;
        for (ServerPlayer p : players()) {
            int px = (int) Math.floor(p.getX()) >> 4;
            int pz = (int) Math.floor(p.getZ()) >> 4;
            if (Math.abs(px - x) <= VIEW_DISTANCE && Math.abs(pz - z) <= VIEW_DISTANCE) return true;
        }
        return false;
    }

    void loadChunkUntilNextTick(ChunkPos pos) {
        loadedUntilNextTick.add(pos);
    }

    // ---- particles ----

    /** Counts {@code count} particles of the type; returns the count. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        // Returns the particle count; the game returns how many players the particles went to.
        particleCounts.merge(type, count, Integer::sum);
        return count;
    }

    /** Stand-in record: how many particles of the type this level has sent. */
    public int getParticleCount(ParticleOptions type) {
        return particleCounts.getOrDefault(type, 0);
    }
}
