// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Moves the mob for one tick: towards the wanted position (set by the navigation each tick) in a straight line at
 * MOVEMENT_SPEED x speed modifier blocks per tick, jumping when it walks into a wall; or strafing (0.25 x speed).
 */
public class MoveControl {
    private final Mob mob;
    private double wantedX, wantedZ, speedModifier;
    private float strafeForwards, strafeRight;
    private Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void setWantedPosition(double x, double y, double z, double speedModifier) {
        wantedX = x;
        wantedZ = z;
        this.speedModifier = speedModifier;
        operation = Operation.MOVE_TO;
    }

    public void strafe(float forward, float sideways) {
        strafeForwards = forward;
        strafeRight = sideways;
        speedModifier = 0.25;
        operation = Operation.STRAFE;
    }

    public void tick() {
        double speed = mob.getAttribute(Attributes.MOVEMENT_SPEED) == null ? 0 : speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        double dx, dz;
        if (operation == Operation.STRAFE) {
            double len = Math.max(1.0, Math.sqrt(strafeForwards * strafeForwards + strafeRight * strafeRight));
            double yaw = Math.toRadians(mob.getYRot()), fwd = strafeForwards / len, right = strafeRight / len;
            dx = (right * Math.cos(yaw) - fwd * Math.sin(yaw)) * speed;
            dz = (fwd * Math.cos(yaw) + right * Math.sin(yaw)) * speed;
        } else if (operation == Operation.MOVE_TO) {
            dx = wantedX - mob.getX();
            dz = wantedZ - mob.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist < 1.0E-4) return;
            mob.setYRot(LookControl.rotateTowards(mob.getYRot(), (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F, 90.0F));
            dx *= Math.min(speed, dist) / dist;
            dz *= Math.min(speed, dist) / dist;
        } else {
            return;
        }
        // The game instead jumps through its jump control when the wanted point lies above step
        // height and close by.
        boolean jump = operation == Operation.MOVE_TO && mob.horizontalCollision && mob.onGround();
        operation = Operation.WAIT;
        mob.setDeltaMovement(dx, jump ? 0.42 : mob.getDeltaMovement().y, dz);
    }

    public enum Operation { WAIT, MOVE_TO, STRAFE }
}
