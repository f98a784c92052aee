package com.zalvinix.ohmypets.event;

import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.pet.PlayerPetRegistry;
import com.zalvinix.ohmypets.util.PetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Periodically teleports pets of online players to their owners
 * when PetUtils.shouldTeleport decides they should follow.
 * Uses chunk batching to minimize chunk loading operations.
 */
@EventBusSubscriber(modid = "ohmypets")
public class PetTeleportHandler {

    // Counter for tick-based checks (check every 100 ticks = 5 seconds)
    private static int tickCounter = 0;
    /**
     * Runs every 100 ticks, which is 5 seconds at 20 ticks per second.
     */
    private static final int CHECK_INTERVAL = 100;

    // Track chunks that are waiting for external loading to complete
    // Map: Level -> ChunkPos -> remaining wait cycles
    private static final Map<ServerLevel, Map<ChunkPos, Integer>> pendingChunks = new HashMap<>();

    // Number of cycles to wait for external chunk loading before processing pets
    private static final int CHUNK_LOAD_WAIT_CYCLES = 2;

    /**
     * Check pet positions periodically on server tick.
     * Optimized to batch pet checks by chunk to minimize chunk loading.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        tickCounter++;
        if (tickCounter < CHECK_INTERVAL) {
            return;
        }
        tickCounter = 0;

        MinecraftServer server = event.getServer();

        // Chunks pending before this cycle, to find those that no pet visits any more
        Map<ServerLevel, Map<ChunkPos, Integer>> pendingBefore = new HashMap<>();
        // The counts are copied now because the per-player passes below change or remove the live
        // entries.
        pendingChunks.forEach((level, chunks) -> pendingBefore.put(level, new HashMap<>(chunks)));

        // Check all online players for pet teleportation
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            checkAndTeleportPets(player, server);
        }

        // A pending chunk left unvisited (owner logged out, pet's chunk changed) kept its count: release it
        pendingBefore.forEach((level, chunks) -> chunks.forEach((chunkPos, cycles) -> {
            Map<ChunkPos, Integer> pending = pendingChunks.get(level);
            // A chunk that was visited has either been removed or had its count lowered. An entry
            // still holding the same count was not visited this cycle, so its forced load is
            // released here and not held forever.
            if (pending != null && cycles.equals(pending.get(chunkPos))) {
                pending.remove(chunkPos);
                if (pending.isEmpty()) {
                    pendingChunks.remove(level);
                }
                level.setChunkForced(chunkPos.x, chunkPos.z, false);
            }
        }));
    }

    /**
     * Check all pets for a player and teleport them if they're too far.
     * Uses the player's pet registry to accurately find and check all pets.
     * Batches pets by chunk to minimize chunk loading operations.
     */
    private static void checkAndTeleportPets(ServerPlayer player, MinecraftServer server) {
        PlayerPetRegistry registry = player.getData(PetAttachments.PLAYER_PET_REGISTRY);

        if (registry == null || registry.getAllPets().isEmpty()) {
            return;
        }

        // Group pets by dimension and chunk for batch processing
        // Map: Dimension -> ChunkPos -> List<PetInfo>
        Map<ServerLevel, Map<ChunkPos, java.util.List<PlayerPetRegistry.PetInfo>>> petsByDimensionAndChunk = new HashMap<>();

        for (PlayerPetRegistry.PetInfo petInfo : registry.getAllPets()) {
            ServerLevel petLevel = server.getLevel(petInfo.getDimension());
            // A dimension the server does not have loaded cannot be searched, so those pets are
            // skipped with a warning.
            if (petLevel == null) {
                OhMyPets.LOGGER.warn("Invalid dimension {} for pet {}",
                        petInfo.getDimension().location(), petInfo.getPetUUID());
                continue;
            }

            // Get the chunk position for this pet
            BlockPos petPos = petInfo.getLastKnownPosition();
            // Pets are grouped by their last recorded position, which may be stale if they moved
            // since it was stored.
            ChunkPos chunkPos = new ChunkPos(petPos);

            // Add to batch grouped by dimension and chunk
            petsByDimensionAndChunk
                    .computeIfAbsent(petLevel, k -> new HashMap<>())
                    .computeIfAbsent(chunkPos, k -> new ArrayList<>())
                    .add(petInfo);
        }

        // Process pets in batches by dimension and chunk
        for (Map.Entry<ServerLevel, Map<ChunkPos, java.util.List<PlayerPetRegistry.PetInfo>>> dimensionEntry : petsByDimensionAndChunk.entrySet()) {
            ServerLevel level = dimensionEntry.getKey();

            for (Map.Entry<ChunkPos, java.util.List<PlayerPetRegistry.PetInfo>> chunkEntry : dimensionEntry.getValue().entrySet()) {
                ChunkPos chunkPos = chunkEntry.getKey();
                java.util.List<PlayerPetRegistry.PetInfo> petsInChunk = chunkEntry.getValue();

                // Process all pets in this chunk together
                processPetsInChunk(player, level, chunkPos, petsInChunk, registry);
            }
        }
    }

    /**
     * Process all pets in a single chunk.
     * Loads the chunk once, finds all pets in that chunk, and teleports them if needed.
     * Uses improved chunk management to avoid unnecessary loading.
     */
    private static void processPetsInChunk(ServerPlayer player, ServerLevel level, ChunkPos chunkPos,
                                          java.util.List<PlayerPetRegistry.PetInfo> petsInChunk,
                                          PlayerPetRegistry registry) {
        boolean wasLoaded = level.hasChunk(chunkPos.x, chunkPos.z);

        // Check if this chunk is pending (was just loaded in a previous cycle)
        int remainingCycles = 0;
        if (pendingChunks.containsKey(level) && pendingChunks.get(level).containsKey(chunkPos)) {
            remainingCycles = pendingChunks.get(level).get(chunkPos);
        }

        // A pending chunk was force-loaded by us in an earlier cycle
        boolean forcedByUs = !wasLoaded || remainingCycles > 0;

        // Force load chunk if not already loaded
        if (!wasLoaded) {
            level.setChunkForced(chunkPos.x, chunkPos.z, true);
        }

        try {
            // Get the chunk (forces loading if needed)
            ChunkAccess chunk = level.getChunkSource().getChunk(chunkPos.x, chunkPos.z, ChunkStatus.FULL, true);
            if (chunk == null) {
                OhMyPets.LOGGER.warn("Failed to load chunk {} in dimension {} for {} pets",
                        chunkPos, level.dimension().location(), petsInChunk.size());
                // Returning here still runs the finally block, which releases the chunk if it was
                // forced above.
                return;
            }

            // If chunk was just loaded (wasLoaded == false) and we're not already waiting
            if (!wasLoaded && remainingCycles == 0) {
                // Start waiting cycle in case of external loading
                OhMyPets.LOGGER.debug("Chunk {} was just loaded, marking as pending for {} cycles", chunkPos, CHUNK_LOAD_WAIT_CYCLES);
                // Timeline: cycle 1 marks the chunk with 2, cycle 2 lowers it to 1, and cycle 3
                // processes the pets. That is about 10 seconds after the first load, which gives
                // the chunk's entities time to appear. The finally block sees the entry and keeps
                // the chunk forced.
                pendingChunks.computeIfAbsent(level, k -> new HashMap<>()).put(chunkPos, CHUNK_LOAD_WAIT_CYCLES);
                return; // Exit early, let next cycle handle it
            }

            // If chunk is pending, decrement counter
            if (remainingCycles > 0) {
                remainingCycles--;
                if (remainingCycles > 0) {
                    pendingChunks.get(level).put(chunkPos, remainingCycles);
                    OhMyPets.LOGGER.debug("Chunk {} is still pending, {} cycles remaining", chunkPos, remainingCycles);
                    return; // Still waiting, exit early
                } else {
                    // Wait period ended, remove from pending list
                    pendingChunks.get(level).remove(chunkPos);
                    if (pendingChunks.get(level).isEmpty()) {
                        pendingChunks.remove(level);
                    }
                    OhMyPets.LOGGER.debug("Chunk {} wait completed, processing pets now", chunkPos);
                }
            }

            // Chunk is loaded and stable, process all pets in this chunk
            for (PlayerPetRegistry.PetInfo petInfo : petsInChunk) {
                // Try to find the pet in the loaded chunk
                Mob petMob = findPetInLoadedChunk(level, petInfo);

                if (petMob == null) {
                    OhMyPets.LOGGER.debug("Could not find pet {} in chunk {} (dimension: {})",
                            petInfo.getPetUUID(), chunkPos, level.dimension().location());
                    continue;
                }

                PetData petData = petMob.getData(PetAttachments.PET_DATA);
                // Sitting pets are left where they are.
                if (petData == null || !petData.isTamed() || petData.isSitting()) {
                    continue;
                }

                // Check if pet should be teleported (includes dimension check)
                if (PetUtils.shouldTeleport(petMob, player)) {
                    OhMyPets.LOGGER.debug("Teleporting pet {} to player {} (chunk batch)",
                            petInfo.getPetUUID(), player.getName().getString());
                    PetUtils.teleportToOwner(petMob, player);

                    // Update the registry with the new position
                    registry.updatePetPosition(petInfo.getPetUUID(), player.level().dimension(), player.blockPosition());
                }
            }

        } finally {
            // Smart chunk management: only release if we forced it and it's not pending
            boolean isPending = pendingChunks.containsKey(level) && pendingChunks.get(level).containsKey(chunkPos);

            // A chunk that was already loaded and not pending is never unforced here, so a force
            // set by other code is left in place.
            if (forcedByUs && !isPending) {
                level.setChunkForced(chunkPos.x, chunkPos.z, false);
                OhMyPets.LOGGER.debug("Released chunk {} (not pending)", chunkPos);
            }
            // If pending, we keep the forced load to ensure it stays loaded
        }
    }

    /**
     * Find a pet by UUID, checking if it's in the loaded chunk or area.
     * First tries to find the entity directly by UUID, then falls back to area search if needed.
     */
    private static Mob findPetInLoadedChunk(ServerLevel level, PlayerPetRegistry.PetInfo petInfo) {
        // First try to find entity directly by UUID in this level
        Entity entity = level.getEntity(petInfo.getPetUUID());
        if (entity instanceof Mob mob) {
            return mob;
        }

        // If not found, try searching in the area around the last known position
        BlockPos petPos = petInfo.getLastKnownPosition();
        // The box is the block at the last known position grown by 32 on every side, a 65-block
        // cube.
        List<Entity> entities = level.getEntities((Entity) null, new AABB(petPos).inflate(32));

        OhMyPets.LOGGER.debug("Searching for pet {} in area around {} (found {} entities)",
                petInfo.getPetUUID(), petPos, entities.size());

        for (Entity e : entities) {
            if (e.getUUID().equals(petInfo.getPetUUID()) && e instanceof Mob mob) {
                OhMyPets.LOGGER.debug("Found pet {} by area search", petInfo.getPetUUID());
                return mob;
            }
        }

        OhMyPets.LOGGER.debug("Pet {} not found in level (UUID search failed, area search found {} entities)",
                petInfo.getPetUUID(), entities.size());

        return null;
    }
}
