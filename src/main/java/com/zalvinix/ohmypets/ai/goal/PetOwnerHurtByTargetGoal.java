/*
 * Picks the mob that last hurt the pet's owner as the pet's target. canUse reads the owner's last
 * attacker and its timestamp, and fires only when that timestamp differs from the one start last
 * recorded, so each new hit on the owner starts the goal at most once; other pets are never
 * chosen. The target is kept until the pet sits or the target dies.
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
 * Custom goal for pets to target entities that hurt their owner using Data Attachments
 */
public class PetOwnerHurtByTargetGoal extends TargetGoal {
	private final Mob pet;
	private LivingEntity ownerLastHurtBy;
	/**
	 * Owner's last-hurt-by timestamp at the moment this goal last started; zero until then.
	 */
	private int timestamp;

	public PetOwnerHurtByTargetGoal(Mob pet, PetData petData) {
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

		this.ownerLastHurtBy = owner.getLastHurtByMob();
		int lastHurtByTimestamp = owner.getLastHurtByMobTimestamp();

		return lastHurtByTimestamp != this.timestamp
				&& this.canAttack(this.ownerLastHurtBy, TargetingConditions.DEFAULT)
				&& !PetUtils.isPet(this.ownerLastHurtBy);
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
		// Set before super.start, which reads the mob's current target.
		this.mob.setTarget(this.ownerLastHurtBy);
		Player owner = PetUtils.getOwner(pet).orElse(null);

		if (owner != null) {
			// Recording the timestamp makes canUse reject the same attack until the owner is hurt
			// again.
			this.timestamp = owner.getLastHurtByMobTimestamp();
		}

		super.start();
	}
}
