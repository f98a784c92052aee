// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/** One tick in ten, targets the nearest attackable entity of the class within the follow range. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (mob.getRandom().nextInt(10) != 0) return false;
        TargetingConditions conditions = TargetingConditions.forCombat().range(getFollowDistance());
        target = null;
        // The box grows evenly; the game's search box grows only 4 blocks up and down.
        for (T e : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(getFollowDistance()))) {
            if ((target == null || mob.distanceToSqr(e) < mob.distanceToSqr(target)) && conditions.test(mob, e)) target = e;
        }
        return target != null;
    }

    @Override
    public void start() {
        mob.setTarget(target);
        super.start();
    }
}
