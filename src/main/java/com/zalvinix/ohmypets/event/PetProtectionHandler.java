package com.zalvinix.ohmypets.event;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.util.MobTypeChecker;
import com.zalvinix.ohmypets.util.PetUtils;

import java.util.Optional;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * Pet Protection Handler
 * <p>
 * Handles events related to pet protection and combat.
 */
@EventBusSubscriber(modid = "ohmypets")
public class PetProtectionHandler {

    /**
     * Event handler for LivingIncomingDamageEvent
     * Handles pet counter-attack against attackers and cancels damage when attacking owner
     * Also handles undead protection from fire damage
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingIncomingDamageEvent event) {
        // The four checks below run in order, and an early return in one skips every later one.
        // Once pet-on-player damage is cancelled, owner defense does not run for that hit.
        DamageSource source = event.getSource();

        // Ensure the damaged entity is a pet
        LivingEntity damaged = event.getEntity();

        // The pet-side rules apply only to mobs PetUtils marks as pets. Other victims fall through
        // to the later checks.
        if (damaged instanceof Mob mob && PetUtils.isPet(mob)) {
            // Check if undead fire protection is enabled
            if (Config.PREVENT_UNDEAD_BURN.get() && MobTypeChecker.isUndead(mob)) {
                // Check if damage is from fire
                if (source.is(net.minecraft.world.damagesource.DamageTypes.IN_FIRE) ||
                    source.is(net.minecraft.world.damagesource.DamageTypes.ON_FIRE) ||
                    source.is(net.minecraft.world.damagesource.DamageTypes.LAVA)) {
                    // Cancel fire damage for undead pets and clear fire ticks
                    event.setCanceled(true);
                    // Cancelling alone would leave the pet burning, so ON_FIRE damage would keep
                    // arriving every tick. Clearing fire ends that.
                    mob.clearFire();
                    // Returning here also skips the stand-up and counter-attack steps, so a
                    // sitting undead pet stays seated in fire or lava.
                    return; // Exit early, fire damage is fully blocked
                }
            }

            // Check if the damage is from the owner
            if (source.getEntity() instanceof Player player) {
                // If the player is the owner, cancel the damage
                if (PetUtils.isOwner(mob, player)) {
                    // Hits from the owner are cancelled whatever ALLOW_PVP_ON_PETS says.
                    event.setCanceled(true);
                    return; // Exit early, no further processing needed
                } else {
                    // Player is not the owner - check if PVP is allowed
                    if (!Config.ALLOW_PVP_ON_PETS.get()) {
                        // PVP is not allowed, cancel the damage
                        event.setCanceled(true);
                        return; // Exit early, damage is canceled
                    }
                    // PVP is allowed, continue with damage and counter-attack
                }
            }

            // When a pet is hurt, it should stand up autonomously (if it was sitting)
            Optional<PetData> petData = PetUtils.getPetData(mob);
            // A pet stands up only for damage that got past the cancel checks above. Pets without
            // PetData are left as they are.
            if (petData.isPresent() && petData.get().isSitting()) {
                // Stand up when hurt (this is autonomous behavior, not a command)
                petData.get().setSitting(false);
                OhMyPets.LOGGER.debug("Pet {} stood up after taking damage",
                    mob.getType().getDescription().getString());
            }

            // If the attacker is a living entity, make the pet counter-attack
            if (source.getEntity() instanceof LivingEntity attacker) {
                // If the attacker is the owner, do not counter-attack (already handled above)
                // If the attacker is another pet of the same owner, do not counter-attack
                if (attacker instanceof Player player && PetUtils.isOwner(mob, player)) {
                    return;
                }

                if (attacker instanceof Mob attackerMob) {
                    if (PetUtils.isPet(attackerMob) &&
                            PetUtils.getOwner(mob).equals(PetUtils.getOwner(attackerMob))) {
                        // Pets sharing an owner never retarget each other from damage.
                        // onLivingChangeTarget enforces the same rule for AI targeting.
                        return;
                    }
                }

                // Make the pet counter-attack
                mob.setTarget(attacker);
                OhMyPets.LOGGER.debug("Pet {} will counter-attack {}",
                    mob.getType().getDescription().getString(),
                    attacker.getType().getDescription().getString());
            }
        }

        // Handle pet damaging player
        if (damaged instanceof Player player) {
            // If the damage source is a pet
            if (source.getEntity() instanceof Mob attackerMob && PetUtils.isPet(attackerMob)) {
                // Prevent pets from attacking players if the config option is disabled
                if (!Config.ALLOW_PETS_ATTACK_PLAYERS.get()) {
                    // With ALLOW_PETS_ATTACK_PLAYERS off, pet damage to any player is cancelled.
                    // Returning also skips owner defense for that hit.
                    event.setCanceled(true);
                    return;
                }

                // If pets are allowed to attack players, still prevent pets from attacking their owner
                if (PetUtils.isOwner(attackerMob, player)) {
                    // Even with the option on, a pet never damages its own owner.
                    event.setCanceled(true);
                    return;
                }
            }
        }

        // Handle counter-attack from other entities
        // If a pet damages a non-pet entity, make the entity counter-attack the pet
        if (damaged instanceof Mob damagedMob) {
            // Only mob attackers count here. A non-pet mob hit by a pet retargets that pet, while
            // pet-on-pet hits are left to the same-owner rules above.
            if (source.getEntity() instanceof Mob attackerMob) {
                // Check if the attacker is a pet
                if (PetUtils.isPet(attackerMob)) {
                    // Only make non-pet mobs counter-attack
                    if (!PetUtils.isPet(damagedMob)) {
                        // Make the non-pet mob counter-attack the pet
                        damagedMob.setTarget(attackerMob);
                        OhMyPets.LOGGER.debug("Counter-attack: {} will now target pet {}",
                            damagedMob.getType().getDescription().getString(),
                            attackerMob.getType().getDescription().getString());
                    }
                }
            }
        }

        // Handle owner defense - when a player is damaged, their pets should defend them
        if (damaged instanceof Player player) {
            // Defense only reacts to a living attacker, so environmental damage never sends pets
            // after anything. The box grows by 50 on every side: for a standard player, about
            // 100.6 by 101.8 by 100.6 blocks.
            if (source.getEntity() instanceof LivingEntity attacker) {
                // Don't make pets defend against other players (PVP scenarios)
                // Only defend against non-player entities
                if (attacker instanceof Player) {
                    // Player vs Player - don't auto-defend
                    return;
                }

                // Get all nearby pets of this player
                var nearbyPets = player.level().getEntitiesOfClass(
                    Mob.class,
                    player.getBoundingBox().inflate(50.0)  // Within 50 blocks
                ).stream()
                .filter(PetUtils::isPet)
                .filter(mob -> PetUtils.isOwner(mob, player))
                .toList();

                // Make each pet attack the entity that hurt the owner
                for (Mob petMob : nearbyPets) {
                    // Check if pet is not sitting (sitting pets won't respond)
                    Optional<PetData> petData = PetUtils.getPetData(petMob);
                    // Sitting pets and pets without PetData do not join the defense.
                    if (petData.isPresent() && !petData.get().isSitting()) {
                        petMob.setTarget(attacker);
                        OhMyPets.LOGGER.debug("Owner defense: Pet {} will defend {} from {}",
                            petMob.getType().getDescription().getString(),
                            player.getName().getString(),
                            attacker.getType().getDescription().getString());
                    }
                }
            }
        }
    }

    /**
     * Event handler for LivingChangeTargetEvent
     * Prevents pets from targeting their owner or other pets of the same owner
     */
    @SubscribeEvent
    public static void onLivingChangeTarget(
            LivingChangeTargetEvent event) {
        // There are two independent guards, one for pets being targeted and one for players
        // targeted by pets. A null new target, meaning the target is being cleared, matches
        // neither and is never cancelled.
        LivingEntity newTarget = event.getNewAboutToBeSetTarget();

        // Check if the new target is a pet
        if (newTarget instanceof Mob targetMob && PetUtils.isPet(targetMob)) {
            // If a pet is trying to target another pet, check if they have the same owner
            if (event.getEntity() instanceof Mob attackerMob && PetUtils.isPet(attackerMob)) {
                // This check runs before the config check, so same-owner pets never target each
                // other even with PREVENT_TARGET_UNTIL_ATTACK off.
                if (PetUtils.getOwner(targetMob).equals(PetUtils.getOwner(attackerMob))) {
                    event.setCanceled(true);
                    return; // Exit early, no need to check further
                }
            }

            // Check if the config option is enabled
            if (!Config.PREVENT_TARGET_UNTIL_ATTACK.get()) {
                // With the option off, any other mob may target a pet freely.
                return; // Config is disabled, don't prevent targeting
            }

            // Allow targeting if this entity was recently hurt by the target pet
            // This allows proper counter-attack behavior
            if (event.getEntity() instanceof Mob mob) {
                // Only a mob whose last attacker is this exact pet, matched by UUID, may target
                // it. Every other attempt to target a pet is cancelled below, including attempts
                // by living entities that are not Mobs.
                LivingEntity lastHurtBy = mob.getLastHurtByMob();
                if (lastHurtBy != null && lastHurtBy.getUUID().equals(targetMob.getUUID())) {
                    // This entity was recently hurt by the pet, allow targeting
                    return;
                }
            }

            // Cancel if not a recent counter-attack relationship
            event.setCanceled(true);
        }

        // Check if the entity attempting to change target is a pet
        if (event.getEntity() instanceof Mob petMob && PetUtils.isPet(petMob)) {
            // If the pet is trying to target the player
            if (newTarget instanceof Player player) {
                // The owner is protected here even when ALLOW_PETS_ATTACK_PLAYERS is on, matching
                // the damage handler.
                if (PetUtils.isOwner(petMob, player)) {
                    // Prevent pet from targeting its owner
                    event.setCanceled(true);
                    return;
                } else {
                    // Player is not the owner - check if pets can attack players
                    if (!Config.ALLOW_PETS_ATTACK_PLAYERS.get()) {
                        // Pets are not allowed to attack players, cancel the target
                        event.setCanceled(true);
                        return;
                    }
                    // Pets are allowed to attack players, continue with targeting
                }
            }
        }
    }

    /**
     * Event handler for ExplosionEvent.Detonate
     * Prevents pets from causing terrain damage when explosions occur
     */
    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        // Check if the config option is enabled
        if (!Config.PREVENT_TERRAIN_DAMAGE.get()) {
            return; // Config is disabled, don't prevent terrain damage
        }

        // Only explosions whose direct source is a pet lose their block list. The affected-entity
        // list is left alone, so entities are still hit.
        if (event.getExplosion().getDirectSourceEntity() instanceof Mob mob && PetUtils.isPet(mob)) {
            // Remove all affected blocks from the explosion
            // This prevents pets from causing terrain damage even if they explode
            event.getAffectedBlocks().clear();
        }
    }

    /**
     * Event handler for LivingDropsEvent
     * Handles pet death behavior based on respawn configuration:
     * - If respawn is enabled: prevents all item drops
     * - If respawn is disabled: 
     *   - Stores all inventory items in drops list
     *   - Clears the pet's equipment slots
     */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // Check if the dead entity is a pet
        if (!(event.getEntity() instanceof Mob mob) || !PetUtils.isPet(mob)) {
            return;
        }

        // If respawn is enabled, prevent all drops
        if (Config.ENABLE_PET_RESPAWN.get()) {
            // With respawn on, nothing from the pet reaches the drops list.
            event.getDrops().clear();
            OhMyPets.LOGGER.debug("Prevented drops for pet {} (respawn enabled)", mob.getUUID());
        } else {
            // Respawn is disabled, store inventory items in drops and clear equipment
            Optional<PetData> petDataOpt = PetUtils.getPetData(mob);
            if (petDataOpt.isPresent()) {
                PetData petData = petDataOpt.get();
                SimpleContainer inventory = petData.getInventory();
                
                // First, add all inventory items to drops list
                int droppedCount = 0;
                // Each non-empty slot becomes an ItemEntity holding a copy at the pet's position.
                // This handler leaves the container itself unchanged.
                for (int i = 0; i < inventory.getContainerSize(); i++) {
                    ItemStack stack = inventory.getItem(i);
                    if (!stack.isEmpty()) {
                        // Create a copy and add to drops
                        ItemEntity itemEntity = new ItemEntity(
                            mob.level(),
                            mob.getX(), mob.getY(), mob.getZ(),
                            stack.copy()
                        );
                        event.getDrops().add(itemEntity);
                        droppedCount++;
                    }
                }
                
                // Clear the pet's equipment slots
                mob.setItemSlot(net.minecraft.world.entity.EquipmentSlot.HEAD, net.minecraft.world.item.ItemStack.EMPTY);
                // Slots are blanked after the drops list is built, so entries already in the list
                // stay in it.
                mob.setItemSlot(net.minecraft.world.entity.EquipmentSlot.CHEST, net.minecraft.world.item.ItemStack.EMPTY);
                mob.setItemSlot(net.minecraft.world.entity.EquipmentSlot.LEGS, net.minecraft.world.item.ItemStack.EMPTY);
                mob.setItemSlot(net.minecraft.world.entity.EquipmentSlot.FEET, net.minecraft.world.item.ItemStack.EMPTY);
                mob.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, net.minecraft.world.item.ItemStack.EMPTY);
                
                if (droppedCount > 0) {
                    OhMyPets.LOGGER.debug("Added {} items from pet inventory to drops (respawn disabled)", droppedCount);
                }
            }
        }
    }

    /**
     * Event handler for PlayLevelSoundEvent.AtEntity when the entity is a pet
     * Cancels sound playback if the pet is muted
     */
    @SubscribeEvent
    public static void onPlaySoundAtEntity(PlayLevelSoundEvent.AtEntity event) {
        // Sounds from non-Mob entities and from pets without data play as usual. Only the muted
        // flag cancels.
        if (event.getEntity() instanceof Mob mob) {
            // Ensure the entity is a pet
            if (!(PetUtils.isPet(mob))) {
                return;
            }
            // Get the pet data and check mute status
            Optional<PetData> petData = PetUtils.getPetData(mob);
            if (petData.isPresent() && petData.get().isMuted()) {
                event.setCanceled(true);
            }
        }
    }
}
