// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * An arrow: flies by its motion (then drag 0.99, gravity 0.05), sticks in the first block it meets, and hurts the
 * first living entity other than its owner that it meets with ceil(base damage x speed), damage source "arrow"
 * (owner as attacker); then it is removed, or bounces back when no damage was done. Stuck, it goes after 1200 ticks.
 */
public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean inGround;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    public double getBaseDamage() { return baseDamage; }
    public void setBaseDamage(double baseDamage) { this.baseDamage = baseDamage; }
    public boolean isInGround() { return inGround; }
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            if (++life >= 1200) discard();
            return;
        }
        Vec3 from = position(), motion = getDeltaMovement();
        double blockT = blockHitFraction(from, from.add(motion));
        int steps = Math.max(1, (int) Math.ceil(motion.length() * blockT / 0.1));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(motion.scale(blockT * i / steps));
            for (Entity e : level().getEntities(this, getBoundingBox().move(p.subtract(from)).inflate(0.3))) {
                // The game hits the owner too once the arrow has left the owner's box; here never.
                if (e instanceof LivingEntity target && e != getOwner() && target.isAlive() && !e.isSpectator()) {
                    hit(target);
                    return;
                }
            }
        }
        setPos(from.add(motion.scale(blockT)));
        if (blockT < 1.0) {
            inGround = true;
            setDeltaMovement(Vec3.ZERO);
        } else {
            setDeltaMovement(motion.scale(0.99).add(0, isNoGravity() ? 0 : -0.05, 0));
        }
    }

    private void hit(LivingEntity target) {
        // No critical bonus here, unlike the game's critical arrows.
        int damage = (int) Math.ceil(Math.min(getDeltaMovement().length() * baseDamage, Integer.MAX_VALUE));
        if (target.hurt(damageSources().arrow(this, getOwner() == null ? this : getOwner()), damage)) {
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putDouble("damage", baseDamage);
        tag.putBoolean("inGround", inGround);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        baseDamage = tag.getDouble("damage");
        inGround = tag.getBoolean("inGround");
    }
}
