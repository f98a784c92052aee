package com.zalvinix.ohmypets.ai;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.ai.goal.PetFleeFromCreeperGoal;
import com.zalvinix.ohmypets.ai.goal.PetFollowOwnerGoal;
import com.zalvinix.ohmypets.ai.goal.PetMeleeAttackGoal;
import com.zalvinix.ohmypets.ai.goal.PetOwnerHurtByTargetGoal;
import com.zalvinix.ohmypets.ai.goal.PetOwnerHurtTargetGoal;
import com.zalvinix.ohmypets.ai.goal.PetRangedAttackGoal;
import com.zalvinix.ohmypets.ai.goal.PetSitGoal;
import com.zalvinix.ohmypets.pet.PetData;

import java.util.List;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

/**
 * Manages AI goal injection and removal for pets.
 * Handles clearing vanilla AI and adding pet-specific goals.
 */
public class PetAIManager {

    /**
     * Injects pet AI goals into an entity.
     * This method:
     * 1. Clears all existing AI goals
     * 2. Adds pet-specific goals based on priority
     *
     * @param mob The mob to make a pet
     * @param petData The pet data
     */
    public static void injectPetAI(Mob mob, PetData petData) {
        // getString() resolves the mob type's translated display name, which is used only for
        // logging.
        OhMyPets.LOGGER.debug("Injecting pet AI into {}", mob.getType().getDescription().getString());

        // Clear all existing goals (vanilla behaviors)
        clearAllGoals(mob);

        // Add pet goals with priorities
        addPetGoals(mob, petData);

        OhMyPets.LOGGER.debug("Pet AI injection complete for {}", mob.getType().getDescription().getString());
    }

    /**
     * Clears all AI goals from the mob.
     * This removes vanilla behaviors like wandering, looking at players, etc.
     * We collect goals first to avoid ConcurrentModificationException.
     *
     * @param mob The mob to clear goals from
     */
    private static void clearAllGoals(Mob mob) {
        // Collect goals to remove (avoid ConcurrentModificationException)
        List<net.minecraft.world.entity.ai.goal.Goal> goalsToRemove = new java.util.ArrayList<>();
        // removeGoal matches on the unwrapped goal, so this collects getGoal() rather than the
        // wrapper.
        mob.goalSelector.getAvailableGoals().forEach(wrappedGoal ->
            goalsToRemove.add(wrappedGoal.getGoal())
        );

        // Remove all goals
        goalsToRemove.forEach(goal -> mob.goalSelector.removeGoal(goal));

        // Clear all target goals
        List<net.minecraft.world.entity.ai.goal.Goal> targetGoalsToRemove = new java.util.ArrayList<>();
        // Vanilla target goals are dropped as well, so afterwards the mob only picks targets
        // through the owner-based goals added below.
        mob.targetSelector.getAvailableGoals().forEach(wrappedGoal ->
            targetGoalsToRemove.add(wrappedGoal.getGoal())
        );

        targetGoalsToRemove.forEach(goal -> mob.targetSelector.removeGoal(goal));

        // These counts are taken from the snapshots, so they report how many goals were found
        // before removal.
        OhMyPets.LOGGER.debug("Cleared {} goals and {} target goals from {}",
            goalsToRemove.size(), targetGoalsToRemove.size(), mob.getType().getDescription().getString());
    }

    /**
     * Adds pet-specific goals to the mob.
     * Priority order:
     * 0. Flee from Creeper (highest priority - avoid explosions!)
     * 1. Float (swimming)
     * 2. Sit command
     * 3. Attack (melee or ranged)
     * 4. Follow owner
     * 5. Look at player
     * 6. Random look around
     *
     * @param mob The mob
     * @param petData The pet data
     */
    private static void addPetGoals(Mob mob, PetData petData) {
        // Priority 0: Flee from Creeper (avoid explosions)
        mob.goalSelector.addGoal(0, new PetFleeFromCreeperGoal(mob, 2.0, 10.0f));

        // Priority 1: Float (prevent drowning)
        mob.goalSelector.addGoal(1, new FloatGoal(mob));

        // Priority 2: Sit command
        mob.goalSelector.addGoal(2, new PetSitGoal(mob, petData));

        // Priority 3: Attack (melee or ranged based on held weapon)
        ItemStack mainHand = mob.getMainHandItem();
        // The held weapon is checked only here, so changing it later does not switch between
        // ranged and melee until the AI is injected again.
        if (mainHand.getItem() instanceof BowItem || mainHand.getItem() instanceof CrossbowItem) {
            // Ranged attack for bow/crossbow users
            mob.goalSelector.addGoal(3, new PetRangedAttackGoal(mob, petData, 1.0, 40, 15.0f));
        } else {
            // Melee attack for all other mobs
            mob.goalSelector.addGoal(3, new PetMeleeAttackGoal(mob, petData, 1.4, true));
        }

        // Priority 4: Follow owner (with configurable start distance)
        float followStartDistance = Config.FOLLOW_START_DISTANCE.get().floatValue();
        // Follows once farther than the configured start distance and stops within 2 blocks, e.g.
        // start 10 means it only follows beyond 10 blocks.
        mob.goalSelector.addGoal(4, new PetFollowOwnerGoal(
            mob,
            petData,
            1.4,                  // speed modifier
            followStartDistance,  // start distance (configurable)
            2.0f                  // stop distance (constant)
        ));

        // Priority 5: Look at nearby players
        mob.goalSelector.addGoal(5, new LookAtPlayerGoal(mob, Player.class, 8.0f));

        // Priority 6: Random look around
        mob.goalSelector.addGoal(6, new RandomLookAroundGoal(mob));

        // Target goals (who to attack)
        mob.targetSelector.addGoal(1, new PetOwnerHurtByTargetGoal(mob, petData));
        // Priority 1 wins, so defending the owner against an attacker takes precedence over
        // joining the owner's own attacks.
        mob.targetSelector.addGoal(2, new PetOwnerHurtTargetGoal(mob, petData));
    }

    /**
     * Removes pet AI from a mob (when untamed).
     * Vanilla AI goals are not restored.
     *
     * @param mob The mob to remove pet AI from
     */
    public static void removePetAI(Mob mob) {
        // Only the pet goal types listed below are removed, so FloatGoal and the two look goals
        // stay.
        OhMyPets.LOGGER.debug("Removing pet AI from {}", mob.getType().getDescription().getString());

        // Remove only pet-specific goals
        List<net.minecraft.world.entity.ai.goal.Goal> goalsToRemove = new java.util.ArrayList<>();
        mob.goalSelector.getAvailableGoals().forEach(wrappedGoal -> {
            net.minecraft.world.entity.ai.goal.Goal goal = wrappedGoal.getGoal();
            // This list must match the goals added in addPetGoals; any pet goal type not listed
            // here survives untaming.
            if (goal instanceof PetSitGoal ||
                goal instanceof PetFollowOwnerGoal ||
                goal instanceof PetMeleeAttackGoal ||
                goal instanceof PetRangedAttackGoal ||
                goal instanceof PetFleeFromCreeperGoal) {
                goalsToRemove.add(goal);
            }
        });

        goalsToRemove.forEach(goal -> mob.goalSelector.removeGoal(goal));

        List<net.minecraft.world.entity.ai.goal.Goal> targetGoalsToRemove = new java.util.ArrayList<>();
        mob.targetSelector.getAvailableGoals().forEach(wrappedGoal -> {
            net.minecraft.world.entity.ai.goal.Goal goal = wrappedGoal.getGoal();
            // Both owner-based target goals must be listed, or the mob keeps defending a former
            // owner.
            if (goal instanceof PetOwnerHurtByTargetGoal ||
                goal instanceof PetOwnerHurtTargetGoal) {
                targetGoalsToRemove.add(goal);
            }
        });

        targetGoalsToRemove.forEach(goal -> mob.targetSelector.removeGoal(goal));
    }
}
