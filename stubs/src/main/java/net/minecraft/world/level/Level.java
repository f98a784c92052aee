// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * A level: a flat world (stone below {@link #GROUND_Y}, air above, {@link #setBlock} to change it), the entities in
 * it (in the order they were added), the sounds it played (recorded) and its attachments.
 */
public abstract class Level extends AttachmentHolder implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    /** Blocks below this height are stone; an entity stands on the ground at y = GROUND_Y. */
    public static final int GROUND_Y = 64;

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    /**
     * Fixed seed, so every run rolls the same numbers; the game's level random is unseeded.
     */
    private final RandomSource random = RandomSource.create(0L);
    private final LevelLightEngine lightEngine = new LevelLightEngine();
    private final Map<BlockPos, BlockState> changedBlocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<SoundEvent> playedSounds = new ArrayList<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path));
    }

    public abstract MinecraftServer getServer();

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public RandomSource getRandom() {
        return random;
    }

    public Difficulty getDifficulty() {
        MinecraftServer server = getServer();
        return server == null ? Difficulty.NORMAL : server.getDifficulty();
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = changedBlocks.get(pos);
        if (state != null) return state;
        return (pos.getY() < GROUND_Y ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /**
     * Always true here; the game returns false, e.g. outside the build height.
     */
    public boolean setBlock(BlockPos pos, BlockState state) {
        changedBlocks.put(new BlockPos(pos.getX(), pos.getY(), pos.getZ()), state);
        return true;
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        // A new handle each call; the game returns the loaded chunk.
        return new LevelChunk(this, new ChunkPos(pos));
    }

    /** Whether the chunk is loaded; every chunk is, unless a subclass keeps track. */
    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    // ---- entities ----

    /** Adds the entity unless it is removed, already here (same UUID) or EntityJoinLevelEvent is cancelled. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        for (Entity e : entities) {
            if (e == entity || e.getUUID().equals(entity.getUUID())) return false;
        }
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    /** Called by Entity.remove/discard: takes the entity out and posts EntityLeaveLevelEvent. */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) {
            if (e.getId() == id) return e;
        }
        return null;
    }

    /** A snapshot of the entities in this level. */
    public Iterable<Entity> getAllEntities() {
        return new ArrayList<>(entities);
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Entity e : entities) {
            if (e instanceof Player p && p.getUUID().equals(uuid)) return p;
        }
        return null;
    }

    /**
     * Spectators count here; the game leaves them out.
     */
    public List<Entity> getEntities(Entity except, AABB box) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && e.getBoundingBox().intersects(box)) found.add(e);
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    // ---- sounds ----

    /** Posts PlayLevelSoundEvent.AtEntity; records the sound unless the event is cancelled. */
    public void playSound(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // except is ignored; the game skips that player.
        if (!NeoForge.EVENT_BUS.post(new PlayLevelSoundEvent.AtEntity(entity, sound, source, volume, pitch)).isCanceled()) {
            playedSounds.add(sound);
        }
    }

    /**
     * No event posted here; NeoForge posts PlayLevelSoundEvent.AtPosition.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(sound);
    }

    /** Stand-in record: the sounds played in this level, in order. */
    public List<SoundEvent> getPlayedSounds() {
        return playedSounds;
    }

    // ---- explosions ----

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }

    /**
     * Collects the non-air blocks within the radius (none for NONE/TRIGGER) and the entities within twice the
     * radius (not the source), posts ExplosionEvent.Detonate, sets the blocks still listed to air and hurts the
     * entities still listed, with the game's damage formula (full exposure).
     */
    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius);
        Vec3 center = explosion.center();
        if (interaction != ExplosionInteraction.NONE && interaction != ExplosionInteraction.TRIGGER) {
            int r = (int) Math.ceil(radius);
            BlockPos c = BlockPos.containing(center);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        BlockPos pos = c.offset(dx, dy, dz);
                        Vec3 mid = new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
                        // No blast resistance or rays: any non-air block in range goes, unlike the
                        // game.
                        if (mid.distanceTo(center) <= radius && !getBlockState(pos).isAir()) explosion.getToBlow().add(pos);
                    }
                }
            }
        }
        double reach = radius * 2.0;
        List<Entity> affected = new ArrayList<>();
        for (Entity e : getEntities(source, new AABB(x, y, z, x, y, z).inflate(reach + 1))) {
            if (e.position().distanceTo(center) <= reach) affected.add(e);
        }
        affected = NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, affected)).getAffectedEntities();
        for (BlockPos pos : explosion.getToBlow()) {
            // Set to air only, with no drops, unlike the game.
            setBlock(pos, Blocks.AIR.defaultBlockState());
        }
        for (Entity e : affected) {
            double impact = 1.0 - e.position().distanceTo(center) / reach;
            e.hurt(e.damageSources().explosion(source), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
        }
        return explosion;
    }
}
