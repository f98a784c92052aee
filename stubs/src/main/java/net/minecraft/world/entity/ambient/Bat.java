// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity.ambient;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Flutters upward a little every tick (the game's bat flies about; the stand-in's only bobs). */
public class Bat extends AmbientCreature {
    public Bat(EntityType<? extends Bat> type, Level level) {
        super(type, level);
    }

    @Override
    protected void customServerAiStep() {
        if (onGround() || random.nextInt(20) == 0) setDeltaMovement(getDeltaMovement().x, 0.3, getDeltaMovement().z);
    }
}
