package com.zalvinix.ohmypets.event;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.util.MobTypeChecker;
import com.zalvinix.ohmypets.util.PetStatsCalculator;
import com.zalvinix.ohmypets.util.PetUtils;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

/**
 * Handler for pet loot and death events.
 * Processes pet-related loot mechanics.
 */
@EventBusSubscriber(modid = "ohmypets")
public class PetLootHandler {
    
    /**
     * When pets damage entities, mark the entity as hurt by the pet's owner.
     * This ensures players receive kill credit and experience points even for pet kills.
     */
    @SubscribeEvent
    public static void onLivingDamage(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        var victim = event.getEntity();
        
        // Only process on server side
        if (victim.level().isClientSide) {
            return;
        }
        
        // Check if damage source is from a pet
        var source = event.getSource();
        // getEntity is the responsible entity, so projectiles shot by a pet are also credited to
        // its owner.
        if (source.getEntity() instanceof net.minecraft.world.entity.Mob attacker && PetUtils.isPet(attacker)) {
            // Get the pet's owner
            var ownerOptional = PetUtils.getOwner(attacker);
            if (ownerOptional.isEmpty()) {
                return;
            }
            
            var owner = ownerOptional.get();
            
            // Mark the victim as hurt by the owner
            // This ensures the owner receives kill credit and XP when the victim dies
            if (owner instanceof ServerPlayer serverPlayer) {
                // Vanilla uses the last player attacker for kill credit, XP drops and player-only
                // loot. Setting it on every pet hit keeps it current.
                victim.setLastHurtByPlayer(serverPlayer);
                
                OhMyPets.LOGGER.debug("Pet {} damaged {}, marking as hurt by owner {}",
                        attacker.getType().getDescription().getString(),
                        victim.getType().getDescription().getString(),
                        owner.getName().getString());
            }
        }
    }
    
    /**
     * When pets kill entities, they may gain experience.
     * When players kill entities, nearby pacing pets gain experience.
     */
    @SubscribeEvent
    public static void onLivingDeath(net.neoforged.neoforge.event.entity.living.LivingDeathEvent event) {
        var victim = event.getEntity();
        
        // Only process on server side
        if (victim.level().isClientSide) {
            return;
        }
        
        // Check if the killer is a pet
        var source = event.getSource();
        if (source.getEntity() instanceof net.minecraft.world.entity.Mob attacker && PetUtils.isPet(attacker)) {
            // A pet kill goes only to the killing pet. Other pets get shared XP only from kills
            // made by a player.
            handlePetKill(attacker, victim);
        } else if (source.getEntity() instanceof net.minecraft.world.entity.player.Player player) {
            handleOwnerKill(player, victim);
        }
    }
    
    /**
     * Handles experience gain when a pet kills an entity.
     */
    private static void handlePetKill(net.minecraft.world.entity.Mob attacker, net.minecraft.world.entity.LivingEntity victim) {
        PetData petData = attacker.getData(PetAttachments.PET_DATA);
        if (petData == null || !petData.isTamed()) {
            return;
        }
        
        var ownerOptional = PetUtils.getOwner(attacker);
        if (ownerOptional.isEmpty()) {
            return;
        }
        
        var owner = ownerOptional.get();
        
        // Calculate experience based on victim's max health
        double baseExperience = victim.getMaxHealth();
        
        // Check if victim is a friendly mob and apply multiplier
        if (victim instanceof net.minecraft.world.entity.Mob mob) {
            if (MobTypeChecker.isFriendly(mob)) {
                double friendlyMultiplier = Config.FRIENDLY_MOB_EXPERIENCE_MULTIPLIER.get();
                baseExperience *= friendlyMultiplier;
                
                OhMyPets.LOGGER.debug("Pet {} killed friendly mob {}, applying {}x multiplier",
                        attacker.getType().getDescription().getString(),
                        victim.getType().getDescription().getString(),
                        friendlyMultiplier);
            }
        }
        
        // The value is truncated, so 7.9 becomes 7. A multiplier of 0 still calls the level-up
        // code with 0 XP.
        int experienceGained = (int) baseExperience;
        
        // Handle experience and level ups
        addExperienceAndLevelUp(attacker, petData, owner, experienceGained, victim);
    }
    
    /**
     * Handles experience gain for pacing pets when owner kills an entity.
     */
    private static void handleOwnerKill(net.minecraft.world.entity.player.Player owner, net.minecraft.world.entity.LivingEntity victim) {
        // Get owner kill experience multiplier
        double multiplier = Config.OWNER_KILL_EXPERIENCE_MULTIPLIER.get();
        // A multiplier of zero or less turns off sharing.
        if (multiplier <= 0) {
            return;
        }
        
        // Calculate base experience
        int baseExperience = (int) victim.getMaxHealth();
        
        // Calculate shared experience (rounded down)
        int sharedExperience = (int) (baseExperience * multiplier);
        if (sharedExperience <= 0) {
            return;
        }
        
        // Find all nearby pacing pets
        double searchRadius = Config.TELEPORT_DISTANCE.get();
        // The search is centred on the owner, not the victim, and reuses the teleport distance as
        // its radius. Each pet gets the full shared amount; it is not split.
        List<net.minecraft.world.entity.Mob> nearbyEntities = victim.level().getEntitiesOfClass(
                net.minecraft.world.entity.Mob.class,
                owner.getBoundingBox().inflate(searchRadius),
                entity -> {
                    // Check if entity is a pet
                    if (!PetUtils.isPet(entity)) {
                        return false;
                    }
                    
                    // Check if pet is tamed and belongs to the owner
                    PetData entityPetData = entity.getData(PetAttachments.PET_DATA);
                    if (entityPetData == null || !entityPetData.isTamed()) {
                        return false;
                    }
                    if (!entityPetData.isOwner(owner)) {
                        return false;
                    }
                    
                    // Sitting pets don't share experience
                    if (entityPetData.isSitting()) {
                        // Sitting pets are treated as not pacing and get nothing.
                        return false;
                    }
                    
                    // Verify pet is alive
                    return entity.isAlive();
                }
        );
        
        // Apply experience to each pacing pet
        for (net.minecraft.world.entity.Mob pet : nearbyEntities) {
            PetData petData = pet.getData(PetAttachments.PET_DATA);
            if (petData != null) {
                addExperienceAndLevelUp(pet, petData, owner, sharedExperience, victim);
            }
        }
        
        // Log if pets gained experience
        if (!nearbyEntities.isEmpty()) {
            OhMyPets.LOGGER.debug("Owner {} killed {}, sharing {} experience with {} pet(s)",
                    owner.getName().getString(),
                    victim.getType().getDescription().getString(),
                    sharedExperience,
                    nearbyEntities.size());
        }
    }
    
    /**
     * Adds experience to a pet and handles level ups.
     * 
     * <ul>
     *   <li><b>Safety limit:</b> At most 100 level ups are processed per call</li>
     *   <li><b>Automatic recovery:</b> Restores the initial required experience if it is zero/negative</li>
     *   <li><b>Diagnostic logging:</b> Warns when the safety limit is hit</li>
     * </ul>
     * 
     * @see PetData#levelUp
     */
    private static void addExperienceAndLevelUp(net.minecraft.world.entity.Mob pet, PetData petData, net.minecraft.world.entity.player.Player owner, int experienceGained, net.minecraft.world.entity.LivingEntity victim) {
        // Add experience to pet and check for level ups
        boolean canLevelUp = petData.addExperience(experienceGained);
        
        OhMyPets.LOGGER.debug("Pet {} gained {} experience from {} (now {}/{})",
                pet.getType().getDescription().getString(),
                experienceGained,
                victim.getType().getDescription().getString(),
                petData.getExperience(),
                petData.getExperienceRequired());
        
        // Handle level ups (can level up multiple times in one hit)
        int levelUpCount = 0;
        // One large XP gain can pass several thresholds. The cap bounds the work done per call.
        final int MAX_LEVEL_UPS_PER_KILL = 100; // Safety limit to prevent infinite loops
        
        while (canLevelUp && levelUpCount < MAX_LEVEL_UPS_PER_KILL) {
            // Safety check: ensure experienceRequired is valid and not stuck
            if (petData.getExperienceRequired() <= 0) {
                // A required value of zero or less would keep experience >= required true forever.
                // Resetting it makes the loop progress.
                OhMyPets.LOGGER.error("Invalid experienceRequired value: {}. Resetting to initial value.", petData.getExperienceRequired());
                petData.setExperienceRequired(Config.INITIAL_EXPERIENCE_REQUIRED.get());
            }
            
            int oldLevel = petData.getLevel();
            double expMultiplier = Config.EXPERIENCE_MULTIPLIER.get();
            int expFixedIncrease = Config.EXPERIENCE_FIXED_INCREASE.get();
            // Config values are read on every iteration. Each level-up grows the requirement using
            // the multiplier and the fixed increase.
            petData.levelUp(expMultiplier, expFixedIncrease);
            int newLevel = petData.getLevel();
            levelUpCount++;
            
            // Get pet name for messages
            Component mobName = pet.hasCustomName() ? pet.getCustomName() : pet.getType().getDescription();
            
            // Play level up sound for owner
            owner.playNotifySound(SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0F, 0.8F);
            
            // Send level up message to owner
            owner.displayClientMessage(
                Component.translatable("ohmypets.pet_level_up", 
                    mobName, 
                    Component.literal(String.valueOf(newLevel)).withStyle(ChatFormatting.GOLD)),
                false
            );
            
            // Apply stats growth
            PetStatsCalculator.applyStatsGrowth(petData, newLevel, owner);
            
            // Update entity attributes
            petData.applyStatsToEntity(pet);
            
            OhMyPets.LOGGER.info("Pet {} leveled up from {} to {}",
                    pet.getType().getDescription().getString(),
                    oldLevel,
                    newLevel);
            
            // Check for milestone levels and broadcast
            int milestoneMultiple = Config.MILESTONE_LEVEL_MULTIPLE.get();
            // A milestone is a level divisible by the configured multiple. The broadcast reaches
            // only players in the victim's level.
            if (Config.BROADCAST_MILESTONE_MESSAGES.get() &&
                newLevel % milestoneMultiple == 0 &&
                victim.level() instanceof ServerLevel serverLevel) {
                Component broadcastMessage = Component.translatable("ohmypets.pet_milestone_level",
                    owner.getDisplayName(),
                    mobName,
                    Component.literal(String.valueOf(newLevel)).withStyle(ChatFormatting.GOLD));
                
                for (ServerPlayer player : serverLevel.players()) {
                    player.displayClientMessage(broadcastMessage, false);
                }
                
                OhMyPets.LOGGER.info("Pet {} reached milestone level {}",
                        pet.getType().getDescription().getString(),
                        newLevel);
            }
            
            // Check if can level up again
            canLevelUp = petData.getExperience() >= petData.getExperienceRequired();
        }
        
        // Safety check: if we hit the limit, log a warning
        if (levelUpCount >= MAX_LEVEL_UPS_PER_KILL) {
            OhMyPets.LOGGER.warn("Pet {} hit the level up safety limit ({} levels). Current state: exp={}, required={}",
                    pet.getType().getDescription().getString(),
                    MAX_LEVEL_UPS_PER_KILL,
                    petData.getExperience(),
                    petData.getExperienceRequired());
        }
        
        // Save updated pet data
        pet.setData(PetAttachments.PET_DATA, petData);
    }
}
