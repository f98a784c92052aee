// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity.monster;

import java.util.EnumSet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

/**
 * Swells (getSwellDir() 1, else -1) while ignited, or while its target is seen within 3 blocks (7 once started);
 * after 30 ticks of swelling it calls level().explode(this, x, y, z, 3, MOB) and is discarded.
 */
public class Creeper extends Monster {
    private int swell, swellDir = -1;
    private boolean ignited;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        addHostileGoals(1.0, true);
        goalSelector.addGoal(1, new SwellGoal());
    }

    public int getSwellDir() { return swellDir; }
    public void setSwellDir(int dir) { swellDir = ignited ? 1 : dir; }
    /** As if lit with flint and steel: swells to the end whatever happens. */
    public void ignite() {
        ignited = true;
        swellDir = 1;
    }
    @Override
    public SoundEvent getAmbientSound() { return null; }

    @Override
    public void tick() {
        if (isAlive()) {
            swell = Math.max(0, swell + swellDir);
            if (swell >= 30) {
                dead = true;
                // Always radius 3; the game doubles it for a charged creeper and leaves a cloud of
                // its effects.
                level().explode(this, getX(), getY(), getZ(), 3.0F, Level.ExplosionInteraction.MOB);
                discard();
                return;
            }
        }
        super.tick();
    }

    private class SwellGoal extends Goal {
        private LivingEntity target;

        SwellGoal() { setFlags(EnumSet.of(Flag.MOVE)); }

        @Override
        public boolean canUse() { return swellDir > 0 || (getTarget() != null && distanceToSqr(getTarget()) < 9.0); }
        @Override
        public void start() {
            getNavigation().stop();
            target = getTarget();
        }
        @Override
        public void stop() { target = null; }
        @Override
        public boolean requiresUpdateEveryTick() { return true; }
        @Override
        public void tick() { setSwellDir(target == null || distanceToSqr(target) > 49.0 || !getSensing().hasLineOfSight(target) ? -1 : 1); }
    }
}
