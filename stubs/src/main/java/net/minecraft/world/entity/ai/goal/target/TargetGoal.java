// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/** Chooses the mob's target; keeps it while attackable, within follow range and (mustSee) not unseen too long. Stopping clears the target. */
public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected int unseenMemoryTicks = 60;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        double range = getFollowDistance();
        // Unlike the game, a target on the mob's own team or an invulnerable player is kept.
        if (target == null || !mob.canAttack(target) || mob.distanceToSqr(target) > range * range) return false;
        if (mustSee) unseenTicks = mob.getSensing().hasLineOfSight(target) ? 0 : unseenTicks + 1;
        return unseenTicks <= unseenMemoryTicks;
    }

    protected double getFollowDistance() { return mob.getAttribute(Attributes.FOLLOW_RANGE) == null ? 16.0 : mob.getAttributeValue(Attributes.FOLLOW_RANGE); }
    @Override
    public void start() { unseenTicks = 0; }
    @Override
    public void stop() { mob.setTarget(null); }
    protected boolean canAttack(LivingEntity target, TargetingConditions conditions) { return target != null && conditions.test(mob, target); }
}
