/*
 * Drives a mob toward its current target and hits it in melee with damage taken from the pet's
 * attached PetData. canUse builds the first path, and start hands it to navigation at a speed
 * scaled by the configured boost. Each tick then turns the pet toward the target, rebuilds the
 * path when the target has moved and a short timer has run out, and strikes once in reach and off
 * cooldown. The goal stops when the pet is ridden, sits, loses a living target or strays beyond
 * the teleport distance from its owner; stop also clears the target.
 */
package com.zalvinix.ohmypets.ai.goal;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.util.PetUtils;

import java.util.EnumSet;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Custom melee attack goal for pets using Data Attachments
 * Applies speed.boost to pet's movement speed during attacks
 * Uses direct damage application for custom damage values
 */
public class PetMeleeAttackGoal extends Goal {
	private final Mob pet;
	private final double speedModifier;

	/**
	 * Path built in canUse and reused by start; tick replaces it on each recalculation.
	 */
	private Path path;
	/**
	 * Target position the current path was built for; tick rebuilds only after the target leaves
	 * it.
	 */
	private double pathedTargetX;
	private double pathedTargetY;
	private double pathedTargetZ;
	private int ticksUntilNextPathRecalculation;
	/**
	 * Ticks left before the next hit; start sets it to zero so the first hit can land as soon as
	 * the pet is in reach.
	 */
	private int ticksUntilNextAttack;
	/**
	 * Game time of the last throttled check in canUse.
	 */
	private long lastCanUseCheck;

	public PetMeleeAttackGoal(Mob pet, PetData petData, double speedModifier, boolean followingTargetEvenIfNotSeen) {
		this.pet = pet;
		this.speedModifier = speedModifier;
		this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	private PetData getPetData() {
		return pet.getData(PetAttachments.PET_DATA);
	}

	@Override
	public boolean canUse() {
		PetData petData = getPetData();
		if (petData == null) return false;

		// Check if being ridden
		if (pet.isVehicle()) {
			return false;
		}

		// Check if pet is sitting
		if (petData.isSitting()) {
			return false;
		}

		// Throttle
		long currentTime = pet.level().getGameTime();
		// Limits the path search below to once per 20 game ticks, e.g. a check at tick 100 blocks
		// any start until tick 120; the time is recorded before the target is checked, so a check
		// that finds no target also uses up the window.
		if (currentTime - lastCanUseCheck < 20L) {
			return false;
		}
		lastCanUseCheck = currentTime;

		LivingEntity target = pet.getTarget();
		if (target == null || !target.isAlive()) {
			return false;
		}

		this.path = this.pet.getNavigation().createPath(target, 0);
		return this.path != null;
	}

	@Override
	public boolean canContinueToUse() {
		PetData petData = getPetData();
		if (petData == null) return false;

		// Stop if being ridden
		if (pet.isVehicle()) {
			return false;
		}

		// Stop if pet is sitting
		if (petData.isSitting()) {
			return false;
		}

		LivingEntity target = pet.getTarget();
		if (target == null || !target.isAlive()) {
			return false;
		}

		// TELEPORT_DISTANCE check
		Optional<Player> ownerOptional = PetUtils.getOwner(pet);
		if (ownerOptional.isPresent()) {
			Player owner = ownerOptional.get();
			double distanceToOwnerSqr = pet.distanceToSqr(owner);
			double maxDistance = Config.TELEPORT_DISTANCE.get();
			// Compared in squared form to avoid a square root, e.g. a teleport distance of 12
			// gives a limit of 144.
			if (distanceToOwnerSqr > maxDistance * maxDistance) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void start() {
		double boostedSpeed = this.speedModifier * Config.PET_SPEED_BOOST_MULTIPLIER.get();

		this.pet.getNavigation().moveTo(this.path, boostedSpeed);
		this.pet.setAggressive(true);
		this.ticksUntilNextPathRecalculation = 0;
		this.ticksUntilNextAttack = 0;
	}

	@Override
	public void stop() {
		this.pet.setTarget(null);
		this.pet.setAggressive(false);
		this.pet.getNavigation().stop();
	}

	@Override
	public void tick() {
		LivingEntity target = this.pet.getTarget();
		if (target == null) {
			return;
		}

		this.pet.getLookControl().setLookAt(target, 30.0F, 30.0F);
		double distanceToTarget = this.pet.distanceToSqr(target.getX(), target.getY(), target.getZ());

		this.ticksUntilNextPathRecalculation = Math.max(this.ticksUntilNextPathRecalculation - 1, 0);

		if ((path == null || this.ticksUntilNextPathRecalculation <= 0)
				&& (this.pathedTargetX != target.getX() || this.pathedTargetY != target.getY() || this.pathedTargetZ != target.getZ())) {
			this.pathedTargetX = target.getX();
			this.pathedTargetY = target.getY();
			this.pathedTargetZ = target.getZ();
			// Waits 4 to 10 ticks before the next rebuild, since nextInt(7) returns 0 to 6.
			this.ticksUntilNextPathRecalculation = 4 + this.pet.getRandom().nextInt(7);

			this.path = this.pet.getNavigation().createPath(target, 0);
			if (this.path != null) {
				double boostedSpeed = this.speedModifier * Config.PET_SPEED_BOOST_MULTIPLIER.get();
				this.pet.getNavigation().moveTo(this.path, boostedSpeed);
			}
		}

		this.ticksUntilNextAttack = Math.max(this.ticksUntilNextAttack - 1, 0);
		checkAndPerformAttack(target, distanceToTarget);
	}

	protected void checkAndPerformAttack(LivingEntity target, double distanceToTargetSqr) {
		double attackReachSqr = this.getAttackReachSqr(target);

		if (distanceToTargetSqr <= attackReachSqr && this.ticksUntilNextAttack <= 0) {
			this.resetAttackCooldown();
			PetData petData = getPetData();
			double damage = (petData != null) ? petData.getAttackDamage() : Config.INITIAL_ATTACK_DAMAGE.get();

			OhMyPets.LOGGER.debug("Pet {} attacking {} with direct damage ({})",
					this.pet.getType().getDescription().getString(),
					target.getType().getDescription().getString(),
					damage);

			// Direct damage application - bypasses attribute modifiers
			target.hurt(this.pet.damageSources().mobAttack(this.pet), (float) damage);
		}
	}

	protected void resetAttackCooldown() {
		PetData petData = getPetData();
		double cooldownSeconds = (petData != null) ? petData.getAttackCooldown() : Config.INITIAL_ATTACK_COOLDOWN.get();
		// Truncates to whole ticks, e.g. 1.5 s gives 30 ticks and 0.33 s gives 6;
		// adjustedTickDelay then scales that to how often the goal is ticked.
		int cooldownTicks = (int) (cooldownSeconds * 20.0);
		this.ticksUntilNextAttack = this.adjustedTickDelay(cooldownTicks);
	}

	protected double getAttackReachSqr(LivingEntity target) {
		// Reach is twice the pet's width plus the target's width, e.g. 0.6 and 0.6 give 1.8,
		// squared to 3.24 to match the squared distance passed from tick.
		double reach = this.pet.getBbWidth() * 2.0F + target.getBbWidth();
		return reach * reach;
	}
}
