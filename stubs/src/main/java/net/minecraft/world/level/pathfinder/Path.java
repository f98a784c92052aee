// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.phys.Vec3;

/** Stand-in path: a straight line to a point, done once reached (within its accuracy). */
public class Path {
    private final Vec3 target;
    private final int accuracy;
    private boolean done;

    public Path(Vec3 target, int accuracy) {
        this.target = target;
        this.accuracy = accuracy;
    }

    public Vec3 getTarget() { return target; }

    public int getAccuracy() { return accuracy; }

    public boolean isDone() { return done; }

    public void setDone() { done = true; }
}
