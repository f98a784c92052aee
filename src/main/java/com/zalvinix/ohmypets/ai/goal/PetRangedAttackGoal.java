/*
 * Keeps a pet holding a bow or crossbow at range from its target, strafing around it and firing
 * real arrows whose damage comes from the pet's PetData. canUse captures the mob's target. Each
 * tick chases the target until it is in range and has been seen for five ticks, then stops,
 * strafes and counts down the attack timer. The cooldown comes from PetData or the config default.
 * The goal ends when the pet is ridden, sits, loses its weapon, strays beyond the teleport
 * distance or the target dies, and stop resets the timers and clears the target.
 */
package com.zalvinix.ohmypets.ai.goal;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.util.PetUtils;

import java.util.EnumSet;
import java.util.Optional;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Custom ranged attack goal for pets with bows/crossbows using Data Attachments
 * Custom arrow damage using pet's attack damage value
 * Applies speed.boost to pet's movement speed during attacks
 */
public class PetRangedAttackGoal extends Goal {
	private final Mob pet;
	private final double speedModifier;

	private LivingEntity target;
	/**
	 * Ticks until the next shot; -1 means no cooldown is running, so the first tick starts one and
	 * the first arrow waits a full cooldown.
	 */
	private int attackTime = -1;

	/**
	 * Consecutive ticks with line of sight; any tick without it resets the count to zero.
	 */
	private int seeTime;
	private boolean strafingClockwise;
	private boolean strafingBackwards;
	/**
	 * -1 while chasing; from zero upward it counts ticks spent strafing in range.
	 */
	private int strafingTime = -1;
	private final int attackIntervalMin;

	/**
	 * Stored squared so it compares directly with distanceToSqr.
	 */
	private final float maxAttackDistanceSqr;

	public PetRangedAttackGoal(Mob pet, PetData petData, double speedModifier, int attackInterval, float maxAttackDistance) {
		this.pet = pet;
		this.speedModifier = speedModifier;
		this.attackIntervalMin = attackInterval;
		this.maxAttackDistanceSqr = maxAttackDistance * maxAttackDistance;
		this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	private PetData getPetData() {
		return pet.getData(PetAttachments.PET_DATA);
	}

	private boolean hasRangedWeapon() {
		ItemStack mainHand = this.pet.getMainHandItem();
		return mainHand.getItem() instanceof BowItem || mainHand.getItem() instanceof CrossbowItem;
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

		// Must have bow or crossbow
		if (!hasRangedWeapon()) {
			return false;
		}

		LivingEntity target = pet.getTarget();
		if (target == null || !target.isAlive()) {
			return false;
		}

		this.target = target;
		return true;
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

		// Stop if lost ranged weapon
		if (!hasRangedWeapon()) {
			return false;
		}

		// TELEPORT_DISTANCE check
		Optional<Player> ownerOptional = PetUtils.getOwner(pet);
		if (ownerOptional.isPresent()) {
			Player owner = ownerOptional.get();
			double distanceToOwnerSqr = pet.distanceToSqr(owner);
			double maxDistance = Config.TELEPORT_DISTANCE.get();
			if (distanceToOwnerSqr > maxDistance * maxDistance) {
				return false;
			}
		}

		// Besides the checks above, canUse must pass again or navigation must still be moving, and
		// the target captured by canUse must still be alive.
		return (this.canUse() || !this.pet.getNavigation().isDone()) && this.target != null && this.target.isAlive();
	}

	@Override
	public void start() {
		super.start();
		this.pet.setAggressive(true);
	}

	@Override
	public void stop() {
		super.stop();
		this.target = null;
		this.seeTime = 0;
		this.attackTime = -1;
		this.pet.setAggressive(false);
		this.pet.setTarget(null);
		this.pet.getNavigation().stop();
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		return true;
	}

	@Override
	public void tick() {
		double distanceToTargetSqr = this.pet.distanceToSqr(this.target.getX(), this.target.getY(), this.target.getZ());
		boolean canSeeTarget = this.pet.getSensing().hasLineOfSight(this.target);

		if (canSeeTarget) {
			++this.seeTime;
		} else {
			this.seeTime = 0;
		}

		// Five ticks of sight inside range are needed before the pet stops to strafe; leaving
		// range or losing sight sends it chasing again and ends strafing.
		if (distanceToTargetSqr <= this.maxAttackDistanceSqr && this.seeTime >= 5) {
			this.pet.getNavigation().stop();
			++this.strafingTime;
		} else {
			double boostedSpeed = this.speedModifier * Config.PET_SPEED_BOOST_MULTIPLIER.get();
			this.pet.getNavigation().moveTo(this.target, boostedSpeed);
			this.strafingTime = -1;
		}

		// Every 20 strafing ticks each direction flips with a 30% chance, so the strafing course
		// changes at random.
		if (this.strafingTime >= 20) {
			if (this.pet.getRandom().nextDouble() < 0.3) {
				this.strafingClockwise = !this.strafingClockwise;
			}

			if (this.pet.getRandom().nextDouble() < 0.3) {
				this.strafingBackwards = !this.strafingBackwards;
			}

			this.strafingTime = 0;
		}

		if (this.strafingTime > -1) {
			// Thresholds are squared distances: with a range of 15 (225 squared), the pet moves
			// closer beyond about 13 blocks (168.75) and backs away inside 7.5 blocks (56.25).
			if (distanceToTargetSqr > this.maxAttackDistanceSqr * 0.75) {
				this.strafingBackwards = false;
			} else if (distanceToTargetSqr < this.maxAttackDistanceSqr * 0.25) {
				this.strafingBackwards = true;
			}

			this.pet.getMoveControl().strafe(this.strafingBackwards ? -0.5F : 0.5F, this.strafingClockwise ? 0.5F : -0.5F);
			this.pet.lookAt(this.target, 30.0F, 30.0F);
		} else {
			this.pet.getLookControl().setLookAt(this.target, 30.0F, 30.0F);
		}

		// When the timer hits zero without line of sight no arrow is fired; the next tick takes it
		// to -1, and the branch below starts a fresh cooldown.
		if (--this.attackTime == 0) {
			if (!canSeeTarget) {
				return;
			}

			this.performRangedAttack(this.target);

			// Attack cooldown - using Config value
			PetData petData = getPetData();
			double cooldownSeconds = (petData != null) ? petData.getAttackCooldown() : Config.INITIAL_ATTACK_COOLDOWN.get();
			// Truncated to whole ticks, e.g. 1.5 seconds gives 30 ticks.
			int cooldownTicks = (int) (cooldownSeconds * 20.0);
			this.attackTime = this.adjustedTickDelay(cooldownTicks);

		} else if (this.attackTime < 0) {
			// Attack cooldown - using Config value
			PetData petData = getPetData();
			double cooldownSeconds = (petData != null) ? petData.getAttackCooldown() : Config.INITIAL_ATTACK_COOLDOWN.get();
			int cooldownTicks = (int) (cooldownSeconds * 20.0);
			this.attackTime = this.adjustedTickDelay(cooldownTicks);
		}
	}

	private void performRangedAttack(LivingEntity target) {
		ItemStack weapon = this.pet.getMainHandItem();

		// 실제 화살 생성 및 발사
		Arrow arrow = new Arrow(this.pet.level(), this.pet, new ItemStack(Items.ARROW), null);

		// 타겟을 향한 화살 궤도 계산
		double dx = target.getX() - this.pet.getX();
		// Aims at one third of the target's height, measured from the arrow's spawn height rather
		// than the pet's feet.
		double dy = target.getY(0.3333333333333333) - arrow.getY();
		double dz = target.getZ() - this.pet.getZ();
		// Sets the upward lift added in the shot below, e.g. 10 blocks adds 2 to dy; the spread
		// grows with the difficulty id.
		double horizontalDistance = Math.sqrt(dx * dx + dz * dz);

		// 중력에 의한 낙하를 보정하기 위해 거리에 비례해 약간 위쪽을 조준
		arrow.shoot(dx, dy + horizontalDistance * 0.2F, dz, 1.6F, 4 + this.pet.level().getDifficulty().getId() * 4);

		// Custom damage using pet's Data Attachment
		PetData petData = getPetData();
		double damage = (petData != null) ? petData.getAttackDamage() : Config.INITIAL_ATTACK_DAMAGE.get();
		arrow.setBaseDamage(damage);

		// 발사 소리 재생
		if (weapon.getItem() instanceof CrossbowItem) {
			// Pitch is 1 divided by a random value from 0.8 to 1.2, giving roughly 0.83 to 1.25.
			this.pet.level().playSound(null, this.pet.getX(), this.pet.getY(), this.pet.getZ(),
					SoundEvents.CROSSBOW_SHOOT, this.pet.getSoundSource(),
					1.0F, 1.0F / (this.pet.getRandom().nextFloat() * 0.4F + 0.8F));
		} else {
			this.pet.level().playSound(null, this.pet.getX(), this.pet.getY(), this.pet.getZ(),
					SoundEvents.ARROW_SHOOT, this.pet.getSoundSource(),
					1.0F, 1.0F / (this.pet.getRandom().nextFloat() * 0.4F + 0.8F));
		}

		// 월드에 화살 추가
		this.pet.level().addFreshEntity(arrow);

		OhMyPets.LOGGER.debug("Pet {} shot arrow at {} with damage {}",
				this.pet.getType().getDescription().getString(),
				target.getType().getDescription().getString(),
				damage);
	}
}
