// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** One explosion; {@link Level#explode} fills the blocks to blow and carries it out. */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final Vec3 center;
    private final float radius;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.center = new Vec3(x, y, z);
        this.radius = radius;
    }

    public Entity getDirectSourceEntity() {
        return source;
    }

    /** Mutable: blocks taken out of it are not destroyed. */
    public List<BlockPos> getToBlow() {
        return toBlow;
    }

    public Vec3 center() {
        return center;
    }

    public float radius() {
        return radius;
    }

    public Level level() {
        return level;
    }
}
