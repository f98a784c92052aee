// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Something shot by an owner (the owner is not saved in the stand-in). */
public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) { this.owner = owner; }
    public Entity getOwner() { return owner; }

    /** Motion along (x, y, z) at the velocity, spread by a gaussian of 0.0075 x inaccuracy per axis. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        // The game spreads by triangle(0, 0.0172275 x inaccuracy) and also sets pitch.
        Vec3 d = new Vec3(x, y, z).normalize();
        double s = 0.0075 * inaccuracy;
        setDeltaMovement(new Vec3(d.x + random.nextGaussian() * s, d.y + random.nextGaussian() * s, d.z + random.nextGaussian() * s).scale(velocity));
        setYRot((float) Math.toDegrees(Math.atan2(getDeltaMovement().x, getDeltaMovement().z)));
    }
}
