// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in pathfinding: a path is a straight line to a fixed point (where an entity was when the path was made).
 * Each tick the move control is sent towards it at the speed modifier; the path is done once the mob is
 * horizontally within reach of the point (the accuracy, at least the game's waypoint distance for its width).
 */
public class PathNavigation {
    private final Mob mob;
    private Path path;
    private double speedModifier;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /**
     * Never null here, unlike the game, whose createPath gives null when no path can be made.
     */
    public Path createPath(double x, double y, double z, int accuracy) { return new Path(new Vec3(x, y, z), accuracy); }
    /** A path to where the entity is now, or null if it is in another level. */
    public Path createPath(Entity entity, int accuracy) { return entity.level() != mob.level() ? null : createPath(entity.getX(), entity.getY(), entity.getZ(), accuracy); }
    public boolean moveTo(double x, double y, double z, double speed) { return moveTo(createPath(x, y, z, 1), speed); }
    public boolean moveTo(Entity entity, double speed) { return moveTo(createPath(entity, 1), speed); }
    public Path getPath() { return path; }
    public boolean isDone() { return path == null || path.isDone(); }
    public void stop() { path = null; }

    public boolean moveTo(Path path, double speed) {
        this.path = path;
        speedModifier = speed;
        return path != null;
    }

    public void tick() {
        if (isDone()) return;
        Vec3 t = path.getTarget();
        double dx = t.x - mob.getX(), dz = t.z - mob.getZ(), w = mob.getBbWidth();
        double reach = Math.max(w > 0.75 ? w / 2.0 : 0.75 - w / 2.0, path.getAccuracy());
        if (dx * dx + dz * dz <= reach * reach) path.setDone();
        else mob.getMoveControl().setWantedPosition(t.x, t.y, t.z, speedModifier);
    }
}
