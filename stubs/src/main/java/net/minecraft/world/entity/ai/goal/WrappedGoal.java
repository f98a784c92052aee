// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** A goal with its priority and running state, as a GoalSelector keeps it. */
public class WrappedGoal extends Goal {
    /**
     * Identity equality, unlike the game, where wrappers of the same goal are equal.
     */
    private final Goal goal;
    private final int priority;
    private boolean isRunning;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    /** The other goal may take this one's flags: this one is interruptable and the other more urgent. */
    public boolean canBeReplacedBy(WrappedGoal other) { return isInterruptable() && other.priority < priority; }
    @Override
    public boolean canUse() { return goal.canUse(); }
    @Override
    public boolean canContinueToUse() { return goal.canContinueToUse(); }
    @Override
    public boolean isInterruptable() { return goal.isInterruptable(); }
    @Override
    public boolean requiresUpdateEveryTick() { return goal.requiresUpdateEveryTick(); }
    @Override
    public void tick() { goal.tick(); }
    @Override
    public EnumSet<Flag> getFlags() { return goal.getFlags(); }
    public boolean isRunning() { return isRunning; }
    public int getPriority() { return priority; }
    public Goal getGoal() { return goal; }

    @Override
    public void start() {
        if (!isRunning) {
            isRunning = true;
            goal.start();
        }
    }

    @Override
    public void stop() {
        if (isRunning) {
            isRunning = false;
            goal.stop();
        }
    }
}
