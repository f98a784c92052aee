package com.zalvinix.ohmypets.event;

import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.ai.PetAIManager;
import com.zalvinix.ohmypets.pet.LevelPetTracker;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.pet.PlayerPetRegistry;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Manages AI injection and level pet tracking when tamed pets join the world.
 */
@EventBusSubscriber(modid = "ohmypets")
public class PetAIHandler {
    
    /**
     * Called when an entity joins the world.
     * We check if it's a tamed pet and inject our custom AI goals AND register with LevelPetTracker.
     */
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Skip client side
        if (event.getLevel().isClientSide()) return;
        
        // Only mobs can carry pet data here; players and other entities are ignored.
        if (!(event.getEntity() instanceof Mob mob)) return;
        
        // Check if entity has PetData capability
        PetData data = mob.getData(PetAttachments.PET_DATA);
        // Untamed mobs get no tracking, AI, stats or equipment.
        if (data == null || !data.isTamed()) return;
        
        // Register with LevelPetTracker (only on server side)
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            // PetHealthRegenHandler visits only the UUIDs in this tracker, so a tamed pet that is
            // never added here never regenerates health.
            LevelPetTracker tracker = serverLevel.getData(PetAttachments.LEVEL_PET_TRACKER);
            tracker.addPet(mob.getUUID());
            // Explicitly write the updated tracker back
            serverLevel.setData(PetAttachments.LEVEL_PET_TRACKER, tracker);
            OhMyPets.LOGGER.debug("Added pet {} to LevelPetTracker in dimension {} (total: {})", 
                mob.getUUID(), serverLevel.dimension().location(), tracker.getPetCount());
        }
        
        // This runs each time the pet is loaded into a level, including chunk loads and dimension
        // changes, so every step below repeats on each load.
        OhMyPets.LOGGER.debug("Pet joined world, injecting AI: {} (UUID: {})", 
            mob.getType().getDescription().getString(), mob.getUUID());
        
        // Inject our custom AI goals
        PetAIManager.injectPetAI(mob, data);
        
        // Apply stats to the entity
        data.applyStatsToEntity(mob);
        
        // Sync equipment
        data.syncEquipmentToEntity(mob);
        
        // Update the pet's position in the player's registry for dimension tracking (no-op on client)
        updatePetPositionInRegistry(mob, data);
    }
    
    /**
     * Called when an entity leaves the world.
     * We remove the pet from LevelPetTracker (but NOT from registry).
     */
    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        // Skip client side
        if (event.getLevel().isClientSide()) return;
        
        // The leave event also fires when the pet's chunk unloads, so the pet drops out of this
        // level's tracker while unloaded and is added again on its next join.
        if (!(event.getEntity() instanceof Mob mob)) return;
        
        // Check if entity has PetData capability
        PetData data = mob.getData(PetAttachments.PET_DATA);
        if (data == null || !data.isTamed()) return;
        
        // Remove from LevelPetTracker (but keep in player registry) (only on server side)
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            LevelPetTracker tracker = serverLevel.getData(PetAttachments.LEVEL_PET_TRACKER);
            // Only the per-level tracker is changed; the owner's registry entry and last known
            // position stay as they were.
            tracker.removePet(mob.getUUID());
            // Explicitly write the updated tracker back
            serverLevel.setData(PetAttachments.LEVEL_PET_TRACKER, tracker);
            OhMyPets.LOGGER.debug("Removed pet {} from LevelPetTracker in dimension {} (total: {})", 
                mob.getUUID(), serverLevel.dimension().location(), tracker.getPetCount());
        }
    }
    
    /**
     * Updates the pet's position in the player's registry for dimension tracking.
     * 
     * @param pet The pet entity
     * @param petData The pet's data
     */
    private static void updatePetPositionInRegistry(Mob pet, PetData petData) {
        // Skip if client side
        if (pet.level().isClientSide()) return;
        
        // Get the pet's owner among all of the server's players (the pet may be in another dimension)
        ServerPlayer player = pet.getServer().getPlayerList().getPlayer(petData.getOwnerUUID());
        // With the owner offline, the registry keeps its last stored position until a later update
        // succeeds.
        if (player == null) return;
        
        // Get the player's registry
        PlayerPetRegistry registry = player.getData(PetAttachments.PLAYER_PET_REGISTRY);
        if (registry == null) return;
        
        // Update the pet's position in the registry
        if (registry.hasPet(pet.getUUID())) {
            registry.updatePetPosition(pet.getUUID(), pet.level().dimension(), pet.blockPosition());
            OhMyPets.LOGGER.debug("Updated registry for pet {} at {} in dimension {}", 
                pet.getUUID(), pet.blockPosition(), pet.level().dimension().location());
        }
    }
    
    /**
     * Handle entity ticks for pets.
     * - Update pet position in registry for dimension tracking
     * - Non-sitting pets have their no-gravity state cleared unless they had it before
     * - Non-sitting bat pets have their vertical velocity suppressed each tick
     */
    @SubscribeEvent
    public static void onEntityTickPost(EntityTickEvent.Post event) {
        // Skip if client side
        if (event.getEntity().level().isClientSide()) return;
        
        if (!(event.getEntity() instanceof Mob mob)) return;
        
        // Check if entity has PetData capability
        PetData data = mob.getData(PetAttachments.PET_DATA);
        if (data == null || !data.isTamed()) return;
        
        // Update pet position in player's registry every tick for dimension tracking
        ServerPlayer player = mob.getServer().getPlayerList().getPlayer(data.getOwnerUUID());
        if (player != null) {
            PlayerPetRegistry registry = player.getData(PetAttachments.PLAYER_PET_REGISTRY);
            if (registry != null && registry.hasPet(mob.getUUID())) {
                registry.updatePetPosition(mob.getUUID(), mob.level().dimension(), mob.blockPosition());
            }
        }
        
        // Sitting pets are left alone: their gravity flag and bat velocity are not touched.
        if (data.isSitting()) return;
        
        // Disable no-gravity for the pet
        if (mob.isNoGravity() && !data.wasNoGravity()) {
            mob.setNoGravity(false);
        }
        
        // For bat pets: prevent flying by suppressing Y velocity
        if (mob instanceof Bat) {
            // This is the post-tick event, so the vertical velocity the bat's own tick produced is
            // zeroed before its next move uses it.
            suppressBatFlight(mob);
        }
    }
    
    /**
     * Suppresses bat flight mechanics for non-sitting bat pets.
     */
    private static void suppressBatFlight(Mob mob) {
        // Horizontal motion is kept, so the bat can still move along the ground.
        Vec3 delta = mob.getDeltaMovement();
        // Suppress Y velocity to prevent flying
        mob.setDeltaMovement(delta.x, 0.0, delta.z);
    }
    
}
