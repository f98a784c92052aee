// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Runs goals by priority and flags like the game. Each tick: running goals that cannot continue stop; then each
 * idle goal whose flags are all free, or held by interruptable goals with a larger priority number, and that can
 * be used takes those flags (stopping their holders) and starts; then every running goal ticks. A running goal
 * keeps its flags until it stops.
 */
public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override
        public boolean canUse() { return false; }
    });
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }
    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }
    public Stream<WrappedGoal> getRunningGoals() { return availableGoals.stream().filter(WrappedGoal::isRunning); }

    /** Stops the goal if it runs and forgets it. */
    public void removeGoal(Goal goal) {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) if (w.getGoal() == goal) w.stop();
        availableGoals.removeIf(w -> w.getGoal() == goal);
    }

    public void tick() {
        // No disabled flags here; the game also stops, and never starts, goals holding a flag the
        // mob has turned off.
        for (WrappedGoal w : new ArrayList<>(availableGoals)) if (w.isRunning() && !w.canContinueToUse()) w.stop();
        lockedFlags.values().removeIf(w -> !w.isRunning());
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (!availableGoals.contains(w) || w.isRunning() || !canReplaceAll(w) || !w.canUse()) continue;
            for (Goal.Flag flag : w.getFlags()) {
                lockedFlags.getOrDefault(flag, NO_GOAL).stop();
                lockedFlags.put(flag, w);
            }
            w.start();
        }
        for (WrappedGoal w : new ArrayList<>(availableGoals)) if (w.isRunning()) w.tick();
    }

    private boolean canReplaceAll(WrappedGoal goal) {
        for (Goal.Flag flag : goal.getFlags()) if (!lockedFlags.getOrDefault(flag, NO_GOAL).canBeReplacedBy(goal)) return false;
        return true;
    }
}
