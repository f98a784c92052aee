package com.zalvinix.ohmypets.event;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.ai.PetAIManager;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.pet.PlayerPetRegistry;
import com.zalvinix.ohmypets.util.PetUtils;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Pet Respawn Handler
 * <p>
 * Handles pet respawning after death based on the configured respawn time.
 * This handler periodically checks for pets that should respawn and respawns them
 * at their owner's location.
 */
@EventBusSubscriber(modid = "ohmypets")
public class PetRespawnHandler {

    /**
     * One static counter is shared by the whole server and advances once per post-tick. It is not
     * advanced while respawn is disabled, so it resumes where it stopped when re-enabled.
     */
    private static int tickCounter = 0;
    private static final int CHECK_INTERVAL = 20; // Check every second (20 ticks)

    /**
     * Server tick event to check and respawn pets
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Only process if pet respawn is enabled
        if (!Config.ENABLE_PET_RESPAWN.get()) {
            return;
        }

        // Only check every CHECK_INTERVAL ticks (once per second)
        tickCounter++;
        // Counts 1 to 19 return early. At 20 the check runs and the counter resets, which is about
        // once per second at 20 ticks per second.
        if (tickCounter < CHECK_INTERVAL) {
            return;
        }
        tickCounter = 0;

        MinecraftServer server = event.getServer();
        
        // Process all online players
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Only online players are processed, so a pet is respawned only while its owner is
            // online.
            checkAndRespawnPets(player);
        }
    }

    /**
     * Check and respawn pets for a player
     */
    private static void checkAndRespawnPets(ServerPlayer player) {
        PlayerPetRegistry registry = player.getData(PetAttachments.PLAYER_PET_REGISTRY);
        if (registry == null) {
            return;
        }

        // Get respawn configuration
        int fixedTime = Config.PET_RESPAWN_FIXED_TIME.get();
        int levelMultiplier = Config.PET_RESPAWN_LEVEL_MULTIPLIER.get();

        // Get all pets ready to respawn
        List<PlayerPetRegistry.PetInfo> readyToRespawn = registry.getReadyToRespawn(fixedTime, levelMultiplier);

        if (readyToRespawn.isEmpty()) {
            return;
        }

        // Get player's current level
        ServerLevel level = player.serverLevel();

        // Respawn each pet
        for (PlayerPetRegistry.PetInfo petInfo : readyToRespawn) {
            // Pets respawn in the player's current level, whatever level they died in.
            respawnPet(player, level, registry, petInfo);
        }
    }

    /**
     * Respawn a specific pet
     */
    private static void respawnPet(ServerPlayer player, ServerLevel level, PlayerPetRegistry registry, PlayerPetRegistry.PetInfo petInfo) {
        // Every failure path removes the pet and writes the registry back through setData. A pet
        // that cannot be rebuilt is therefore dropped instead of failing again every second. A
        // malformed id throws from ResourceLocation.parse and takes the same path through the
        // catch.
        try {
            // Get entity type from registry
            String entityTypeId = petInfo.getEntityTypeId();
            if (entityTypeId == null) {
                OhMyPets.LOGGER.error("Cannot respawn pet {}: entity type ID is null", petInfo.getPetUUID());
                registry.removePet(petInfo.getPetUUID());
                player.setData(PetAttachments.PLAYER_PET_REGISTRY, registry);
                return;
            }

            // Look up entity type from registry
            ResourceLocation entityTypeRL = ResourceLocation.parse(entityTypeId);
            // ENTITY_TYPE is a defaulted registry, so get on an unknown id returns the default
            // type rather than null. containsKey turns an unknown id into null.
            EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.containsKey(entityTypeRL) ? BuiltInRegistries.ENTITY_TYPE.get(entityTypeRL) : null;
            
            if (entityType == null) {
                OhMyPets.LOGGER.error("Cannot respawn pet {}: unknown entity type {}", petInfo.getPetUUID(), entityTypeId);
                registry.removePet(petInfo.getPetUUID());
                player.setData(PetAttachments.PLAYER_PET_REGISTRY, registry);
                return;
            }

            // Get saved NBT data
            CompoundTag petNBT = petInfo.getPetNBT();
            if (petNBT == null) {
                OhMyPets.LOGGER.error("Cannot respawn pet {}: NBT data is null", petInfo.getPetUUID());
                registry.removePet(petInfo.getPetUUID());
                player.setData(PetAttachments.PLAYER_PET_REGISTRY, registry);
                return;
            }

            // Create entity instance
            Entity entity = entityType.create(level);
            if (!(entity instanceof Mob mob)) {
                OhMyPets.LOGGER.error("Cannot respawn pet {}: entity is not a Mob", petInfo.getPetUUID());
                registry.removePet(petInfo.getPetUUID());
                player.setData(PetAttachments.PLAYER_PET_REGISTRY, registry);
                return;
            }

            // Load saved NBT data
            mob.load(petNBT);

            // Set position to player's location
            mob.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), 0.0F);

            // Get pet data and verify it's still valid
            PetData petData = mob.getData(PetAttachments.PET_DATA);
            // load has already restored the saved state, including position, and moveTo overrode
            // that position with the owner's. PET_DATA is read after load so the loaded tamed flag
            // is what gets checked.
            if (petData == null || !petData.isTamed()) {
                OhMyPets.LOGGER.error("Cannot respawn pet {}: pet data is missing or not tamed", petInfo.getPetUUID());
                registry.removePet(petInfo.getPetUUID());
                player.setData(PetAttachments.PLAYER_PET_REGISTRY, registry);
                return;
            }

            // Set health based on satiety (if satiety system is enabled)
            // Otherwise, set to full health
            float respawnHealth;
            if (Config.ENABLE_SATIETY_SYSTEM.get()) {
                int satiety = petData.getSatiety();
                float maxHealth = mob.getMaxHealth();
                // Calculate health as percentage of max health based on satiety (0-100)
                // Satiety of 50 will result in 50% of max health
                // Satiety of 100 will result in 100% of max health (full health)
                double satietyRatio = satiety / 100.0;
                // Example: max 20 and satiety 50 give 10. Satiety 0 gives 0, which is raised to 1
                // so the pet never respawns dead.
                respawnHealth = (float) Math.max(1.0, maxHealth * satietyRatio);
                OhMyPets.LOGGER.debug("Respawning pet {} with health based on satiety: {} (satiety: {}, max: {})", 
                    mob.getUUID(), respawnHealth, satiety, maxHealth);
            } else {
                // Satiety system is disabled, set to full health
                respawnHealth = mob.getMaxHealth();
            }
            mob.setHealth(respawnHealth);

            // Clear fire effects and reset fire ticks
            mob.clearFire();
            // Both calls leave the pet with no fire ticks, so it does not keep burning after
            // respawning.
            mob.setRemainingFireTicks(0);
            
            // Reapply pet owner
            petData.setOwnerUUID(player.getUUID());

            // Reinject pet AI goals to ensure pet AI works
            PetAIManager.injectPetAI(mob, petData);

            // Spawn the entity
            if (level.addFreshEntity(mob)) {
                // Mark pet as alive in registry
                registry.markPetAsAlive(petInfo.getPetUUID());
                
                // Update pet position in registry
                registry.updatePetPosition(petInfo.getPetUUID(), level.dimension(), mob.blockPosition());
                
                // Notify player
                Component petName = PetUtils.getPetDisplayName(mob);
                Component message = Component.translatable("ohmypets.message.pet_respawned", petName);
                player.sendSystemMessage(message);
                
                OhMyPets.LOGGER.info("Respawned pet {} for player {} at position ({}, {}, {})", 
                    mob.getUUID(), player.getName().getString(), mob.getX(), mob.getY(), mob.getZ());
            } else {
                // A false return from addFreshEntity leaves the registry entry untouched, unlike
                // the failure paths above.
                OhMyPets.LOGGER.error("Failed to spawn pet {} in world", petInfo.getPetUUID());
            }

        } catch (Exception e) {
            OhMyPets.LOGGER.error("Error respawning pet {}: {}", petInfo.getPetUUID(), e.getMessage(), e);
            // Remove from registry to prevent repeated errors
            registry.removePet(petInfo.getPetUUID());
            player.setData(PetAttachments.PLAYER_PET_REGISTRY, registry);
        }
    }
}
