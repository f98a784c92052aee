/*
 * Points the pet at whatever its owner last hurt. canUse reads the owner's last-hurt mob and its
 * timestamp and fires only when the timestamp differs from the one start recorded, so each new
 * attack by the owner triggers the goal at most once. Mobs that fail the default targeting
 * conditions, and other pets, are skipped. The target is kept until the pet sits or the target
 * dies.
 */
package com.zalvinix.ohmypets.ai.goal;

import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.util.PetUtils;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

/**
 * Custom goal for pets to target entities that their owner has hurt using Data Attachments
 */
public class PetOwnerHurtTargetGoal extends TargetGoal {
	private final Mob pet;
	private LivingEntity ownerLastHurt;
	/**
	 * Owner's last-hurt timestamp captured when this goal last started; zero before the first
	 * start.
	 */
	private int timestamp;

	public PetOwnerHurtTargetGoal(Mob pet, PetData petData) {
		super(pet, false);
		this.pet = pet;
		this.setFlags(EnumSet.of(Goal.Flag.TARGET));
	}

	private PetData getPetData() {
		return pet.getData(PetAttachments.PET_DATA);
	}

	@Override
	public boolean canUse() {
		PetData petData = getPetData();
		if (petData == null) return false;

		// Check if pet is sitting
		if (petData.isSitting()) {
			return false;
		}

		Player owner = PetUtils.getOwner(pet).orElse(null);

		if (owner == null) {
			return false;
		}

		this.ownerLastHurt = owner.getLastHurtMob();
		int lastHurtTimestamp = owner.getLastHurtMobTimestamp();

		// Any change of the owner's timestamp counts as a new attack, even when the same mob is
		// hit again.
		return lastHurtTimestamp != this.timestamp
				&& this.canAttack(this.ownerLastHurt, TargetingConditions.DEFAULT)
				&& !PetUtils.isPet(this.ownerLastHurt);
	}

	@Override
	public boolean canContinueToUse() {
		PetData petData = getPetData();
		if (petData == null) return false;

		// Stop if pet started sitting
		if (petData.isSitting()) {
			return false;
		}

		LivingEntity target = pet.getTarget();
		if (target == null || !target.isAlive()) {
			return false;
		}

		return true;
	}

	@Override
	public void start() {
		this.mob.setTarget(this.ownerLastHurt);
		Player owner = PetUtils.getOwner(pet).orElse(null);

		if (owner != null) {
			this.timestamp = owner.getLastHurtMobTimestamp();
		}

		super.start();
	}
}
