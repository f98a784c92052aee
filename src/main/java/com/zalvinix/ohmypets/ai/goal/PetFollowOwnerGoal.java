/*
 * Makes a tamed mob walk back to its owner once it is farther than the start distance and stop
 * once it is within the stop distance, unless it is sitting or carrying a rider. canUse picks and
 * stores the owner, and canContinueToUse and tick rely on that field until stop clears it. While
 * the goal runs, the pet's water path penalty is zeroed and its movement speed attribute is
 * boosted when the owner is far away. stop restores both. Every recalculation also records the
 * pet's position in the owner's registry.
 */
package com.zalvinix.ohmypets.ai.goal;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.util.PetUtils;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;

/**
 * Goal for pets to follow their owner when out of range.
 */
public class PetFollowOwnerGoal extends Goal {
    private final Mob pet;
    private final PathNavigation navigation;
    private final double speedModifier;
    private final float stopDistance;
    private final float startDistance;

    private Player owner;
    /**
     * Counts down ticks until the next repath. start sets it to 0, so the first tick paths right
     * away.
     */
    private int timeToRecalcPath;
    private float oldWaterCost;

    public PetFollowOwnerGoal(Mob pet, com.zalvinix.ohmypets.pet.PetData petData, double speedModifier, float startDistance, float stopDistance) {
        this.pet = pet;
        this.navigation = pet.getNavigation();
        this.speedModifier = speedModifier;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;

        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * Gets the PetData from the pet entity.
     */
    private PetData getPetData() {
        return pet.getData(PetAttachments.PET_DATA);
    }

    @Override
    public boolean canUse() {
        PetData petData = getPetData();
        if (petData == null) {
            return false;
        }

        // Don't follow if riding
        if (pet.isVehicle()) {
            return false;
        }

        // Don't follow if sitting
        if (petData.isSitting()) {
            return false;
        }

        // Get owner
        Player owner = PetUtils.getOwner(pet).orElse(null);
        if (owner == null) {
            return false;
        }

        // Don't follow if too close
        if (pet.distanceToSqr(owner) < startDistance * startDistance) {
            return false;
        }

        // Don't follow spectating or dead owners
        if (owner.isSpectator() || !owner.isAlive()) {
            return false;
        }

        // Kept for tick and canContinueToUse, which read it without looking up the owner again.
        this.owner = owner;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        PetData petData = getPetData();
        if (petData == null) {
            return false;
        }

        if (pet.isVehicle()) {
            return false;
        }

        // Ends the goal when the path is finished or none could be built. canUse can start it
        // again on a later check if the owner is still far.
        if (navigation.isDone()) {
            return false;
        }

        // Stop if we started sitting
        if (petData.isSitting()) {
            return false;
        }

        // Stopping at the smaller stop distance (2 gives 4 squared) rather than the start distance
        // leaves a gap. The pet closes in well past the point where it started following, instead
        // of flickering on and off at one threshold.
        return !(pet.distanceToSqr(owner) <= stopDistance * stopDistance);
    }

    @Override
    public void start() {
        this.timeToRecalcPath = 0;
        oldWaterCost = pet.getPathfindingMalus(net.minecraft.world.level.pathfinder.PathType.WATER);
        // The old penalty is saved so that stop can put it back after the pet has been allowed to
        // path through water.
        pet.setPathfindingMalus(net.minecraft.world.level.pathfinder.PathType.WATER, 0.0F);
    }

    @Override
    public void stop() {
        this.owner = null;
        navigation.stop();
        pet.setPathfindingMalus(net.minecraft.world.level.pathfinder.PathType.WATER, oldWaterCost);

        // Reset to normal speed after a boost
        net.minecraft.world.entity.ai.attributes.AttributeInstance speedAttr =
            pet.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) {
            // Undoes any boost from tick by writing back the speed stored in PetData.
            speedAttr.setBaseValue(getPetData().getMovementSpeed());
        }
    }

    @Override
    public void tick() {
        pet.getLookControl().setLookAt(owner, 10.0F, pet.getMaxHeadXRot());

        // Rubberbanding: Speed boost when far away
        double distance = Math.sqrt(pet.distanceToSqr(owner));
        double boostDistance = Config.PET_SPEED_BOOST_DISTANCE.get();

        // Get the original movement speed from pet data
        com.zalvinix.ohmypets.pet.PetData petData = pet.getData(com.zalvinix.ohmypets.pet.PetAttachments.PET_DATA);
        // Pets without data fall back to the configured initial speed.
        double baseSpeed = petData != null ? petData.getMovementSpeed() : Config.INITIAL_MOVEMENT_SPEED.get();

        // Apply speed boost if owner is too far
        net.minecraft.world.entity.ai.attributes.AttributeInstance speedAttr =
            pet.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);

        if (speedAttr != null) {
            if (distance >= boostDistance) {
                // Apply speed boost multiplier
                double boostMultiplier = Config.PET_SPEED_BOOST_MULTIPLIER.get();
                // For example, a base speed of 0.3 with a multiplier of 1.5 gives 0.45 while the
                // owner is at or beyond the boost distance.
                double boostedSpeed = baseSpeed * boostMultiplier;
                // Writes only on change, so the attribute is not touched every tick.
                if (speedAttr.getBaseValue() != boostedSpeed) {
                    speedAttr.setBaseValue(boostedSpeed);
                }
            } else {
                // Reset to normal speed
                if (speedAttr.getBaseValue() != baseSpeed) {
                    speedAttr.setBaseValue(baseSpeed);
                }
            }
        }

        if (--this.timeToRecalcPath <= 0) {
            // Repaths about every 10 ticks. The registry update runs on the same cadence.
            this.timeToRecalcPath = this.adjustedTickDelay(10);
            // Inside the start distance no new path is issued, and the current path is left to
            // finish.
            if (pet.distanceToSqr(owner) >= (startDistance * startDistance)) {
                navigation.moveTo(owner, speedModifier);
            }

            // Update position in player-pet registry for persistence
            updatePetPositionInRegistry();
        }
    }

    /**
     * Updates the pet's position in the owner's player-pet registry.
     */
    private void updatePetPositionInRegistry() {
        // Only server players carry the registry. Pets not already listed in it are left out
        // rather than added.
        if (owner instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            com.zalvinix.ohmypets.pet.PlayerPetRegistry registry =
                serverPlayer.getData(com.zalvinix.ohmypets.pet.PetAttachments.PLAYER_PET_REGISTRY);

            if (registry != null && registry.hasPet(pet.getUUID())) {
                registry.updatePetPosition(
                    pet.getUUID(),
                    pet.level().dimension(),
                    pet.blockPosition()
                );
            }
        }
    }
}
