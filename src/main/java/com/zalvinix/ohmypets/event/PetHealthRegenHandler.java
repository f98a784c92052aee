package com.zalvinix.ohmypets.event;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.pet.LevelPetTracker;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Handles natural health regeneration for tamed pets.
 * When satiety system is enabled, regeneration speed varies based on pet satiety.
 */
@EventBusSubscriber(modid = "ohmypets")
public class PetHealthRegenHandler {
    
    /**
     * One static counter for the whole server and all dimensions. It only counts ticks, so the
     * first check after a restart may come early.
     */
    private static int tickCounter = 0;
    private static final int REGEN_CHECK_INTERVAL = 20; // Check every second
    
    /**
     * Server tick event handler for health regeneration.
     * Heals every loaded tracked pet that is below max health once its cooldown has passed.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Only process every REGEN_CHECK_INTERVAL ticks to reduce overhead
        tickCounter++;
        // Regeneration is checked every 20th tick, so a pet heals at most 1 HP per second.
        if (tickCounter < REGEN_CHECK_INTERVAL) return;
        tickCounter = 0;
        
        // Get current game time from overworld
        ServerLevel overworld = event.getServer().overworld();
        // Overworld time is used for every dimension, so lastHealthRegen stays comparable after a
        // pet changes dimension.
        long currentTick = overworld.getGameTime();
        
        // Iterate through all levels and find tamed pets using LevelPetTracker
        for (ServerLevel level : event.getServer().getAllLevels()) {
            LevelPetTracker tracker = level.getData(PetAttachments.LEVEL_PET_TRACKER);
            
            // Iterate through all tracked pets in this level
            for (UUID petUUID : tracker.getAllPetUUIDs()) {
                Entity entity = level.getEntity(petUUID);
                // Pets in unloaded chunks are skipped, so they do not regenerate while unloaded.
                if (!(entity instanceof Mob mob)) {
                    // Pet entity not in memory (unloaded chunk), skip it
                    continue;
                }
                
                PetData data = mob.getData(PetAttachments.PET_DATA);
                if (data == null || !data.isTamed()) {
                    // Invalid pet data, remove from tracker
                    tracker.removePet(petUUID);
                    continue;
                }
                
                // Check if pet is at max health
                if (mob.getHealth() >= mob.getMaxHealth()) continue;
                
                // Check if satiety system is enabled
                if (Config.ENABLE_SATIETY_SYSTEM.get()) {
                    // Get current satiety level
                    int satiety = data.getSatiety();
                    
                    // If satiety is 0, pet cannot regenerate health
                    if (satiety == 0) continue;
                    
                    // Calculate regen multiplier based on satiety
                    double regenMultiplier = getSatietyRegenMultiplier(satiety);
                    
                    // Apply the satiety-based regen multiplier to the cooldown
                    if (!canRegenHealthWithMultiplier(data, currentTick, regenMultiplier)) continue;
                } else {
                    // Satiety system disabled, use normal regeneration
                    if (!data.canRegenHealth(currentTick)) continue;
                }
                
                // Heal the pet by one health point
                mob.heal(1.0f);
                
                // Update last regen time
                data.updateLastHealthRegen(currentTick);
                mob.setData(PetAttachments.PET_DATA, data);
            }
        }
    }
    
    /**
     * Returns the regeneration cooldown multiplier based on satiety level.
     * 
     * @param satiety The pet's current satiety
     * @return The multiplier to apply to the regeneration cooldown
     */
    private static double getSatietyRegenMultiplier(int satiety) {
        // The upper bound comes from config, but the middle band always starts at 20. Example:
        // with a threshold of 70, satiety 50 uses the middle multiplier and 10 uses the low one.
        if (satiety >= Config.SATIETY_THRESHOLD_HIGH.get()) {
            return Config.SATIETY_REGEN_MULTIPLIER_HIGH.get();
        } else if (satiety >= 20) {
            return Config.SATIETY_REGEN_MULTIPLIER_MID.get();
        } else {
            return Config.SATIETY_REGEN_MULTIPLIER_LOW.get();
        }
    }
    
    /**
     * Checks if a pet can regenerate health at the current game time with a given multiplier.
     * 
     * @param data The pet's data
     * @param currentTick The current game time
     * @param multiplier The multiplier to apply to the cooldown
     * @return true if the pet can regenerate health, false otherwise
     */
    private static boolean canRegenHealthWithMultiplier(PetData data, long currentTick, double multiplier) {
        // Calculate base cooldown in ticks
        long baseCooldownTicks = (long) (data.getHealthRegenCooldown() * 20.0);
        // The multiplier scales the cooldown, so values below 1 speed up healing. Example: a 5 s
        // cooldown is 100 ticks, and × 0.5 gives 50. Checks only happen every 20 ticks, so that
        // pet actually heals at 60.
        long effectiveCooldownTicks = (long) (baseCooldownTicks * multiplier);
        
        // Check if enough time has passed since last regen
        long lastRegen = data.getLastHealthRegen();
        long ticksSinceRegen = currentTick - lastRegen;
        
        // Both casts above truncate, so fractional ticks round down.
        return ticksSinceRegen >= effectiveCooldownTicks;
    }
}
