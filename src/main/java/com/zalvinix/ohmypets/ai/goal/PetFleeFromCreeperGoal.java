package com.zalvinix.ohmypets.ai.goal;

import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Goal for pets to flee from ignited creepers.
 * Pets prioritize escaping the explosion radius over targeting enemies.
 */
public class PetFleeFromCreeperGoal extends Goal {
    private final Mob pet;
    private final PathNavigation navigation;
    private final double speedModifier;
    private final float maxDistance;

    private Creeper targetCreeper;
    private float oldWaterCost;

    public PetFleeFromCreeperGoal(Mob pet, double speedModifier, float maxDistance) {
        this.pet = pet;
        this.navigation = pet.getNavigation();
        this.speedModifier = speedModifier;
        this.maxDistance = maxDistance;

        // Only MOVE is claimed, so look and target goals can keep running while the pet flees.
        this.setFlags(EnumSet.of(Flag.MOVE));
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
        // Only mobs carrying pet data flee; the data itself is not used past this check.
        if (petData == null) {
            return false;
        }

        // Look for ignited creepers nearby
        Creeper nearestIgnitedCreeper = findNearestIgnitedCreeper();
        if (nearestIgnitedCreeper != null) {
            // Stored here so that tick and canContinueToUse follow the same creeper.
            this.targetCreeper = nearestIgnitedCreeper;
            return true;
        }

        return false;
    }

    @Override
    public boolean canContinueToUse() {
        if (targetCreeper == null || !targetCreeper.isAlive()) {
            return false;
        }

        // Stop fleeing if creeper is no longer ignited (defused)
        if (!isCreeperIgnited(targetCreeper)) {
            return false;
        }

        // Stop if we've fled far enough
        double distance = pet.distanceToSqr(targetCreeper);
        // Squared comparison, e.g. a maxDistance of 10 ends fleeing once the squared distance
        // reaches 100.
        return distance < (this.maxDistance * this.maxDistance);
    }

    @Override
    public void start() {
        // Water pathing cost is zeroed so the escape path may cross water; stop restores the saved
        // value.
        oldWaterCost = pet.getPathfindingMalus(net.minecraft.world.level.pathfinder.PathType.WATER);
        pet.setPathfindingMalus(net.minecraft.world.level.pathfinder.PathType.WATER, 0.0F);
    }

    @Override
    public void stop() {
        targetCreeper = null;
        // Without this, the pet would keep walking to the last flee point after the threat ends.
        navigation.stop();
        pet.setPathfindingMalus(net.minecraft.world.level.pathfinder.PathType.WATER, oldWaterCost);
    }

    @Override
    public void tick() {
        if (targetCreeper == null) {
            return;
        }

        // Calculate direction away from creeper
        Vec3 petPos = pet.position();
        // Recomputed every tick, so the flee point moves as the creeper moves. If both positions
        // coincide, normalize yields a zero vector and the target is the pet's own position.
        Vec3 creeperPos = targetCreeper.position();

        // Get direction away from creeper
        Vec3 awayDirection = petPos.subtract(creeperPos).normalize();

        // Calculate target position (16 blocks away)
        Vec3 targetPos = petPos.add(awayDirection.scale(16.0));

        // Move to target position
        navigation.moveTo(
            targetPos.x,
            targetPos.y,
            targetPos.z,
            this.speedModifier
        );
    }

    /**
     * Finds the nearest ignited creeper within range.
     * Creeper ignition is indicated by swellDir > 0 (swelling state).
     */
    private Creeper findNearestIgnitedCreeper() {
        // Search for creepers within flee distance
        AABB searchBox = pet.getBoundingBox().inflate(this.maxDistance);
        List<Creeper> creepers = pet.level().getEntitiesOfClass(
            Creeper.class,
            searchBox
        );

        Creeper nearest = null;
        // Starting at MAX_VALUE lets the first ignited creeper always win. The result is null when
        // no creeper is ignited.
        double nearestDistSqr = Double.MAX_VALUE;

        for (Creeper creeper : creepers) {
            // Check if creeper is ignited (swelling/exploding)
            if (isCreeperIgnited(creeper)) {
                double distSqr = pet.distanceToSqr(creeper);
                if (distSqr < nearestDistSqr) {
                    nearest = creeper;
                    nearestDistSqr = distSqr;
                }
            }
        }

        return nearest;
    }

    /**
     * Checks if a creeper is ignited by checking its swell direction.
     * A positive swell direction means the creeper is swelling (about to explode).
     *
     * @param creeper The creeper to check
     * @return true if creeper is ignited/swelling
     */
    private boolean isCreeperIgnited(Creeper creeper) {
        if (creeper == null) {
            return false;
        }

        // Only a positive swell direction counts, so a creeper that stops swelling also ends the
        // flee through canContinueToUse.
        return creeper.getSwellDir() > 0;
    }
}
