// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

/** Makes damage sources (DamageSource(type, direct entity, responsible entity)). */
public class DamageSources {
    private static DamageSource of(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(key, direct, causing); }

    public DamageSource inFire() { return of(DamageTypes.IN_FIRE, null, null); }
    public DamageSource onFire() { return of(DamageTypes.ON_FIRE, null, null); }
    public DamageSource lava() { return of(DamageTypes.LAVA, null, null); }
    public DamageSource fall() { return of(DamageTypes.FALL, null, null); }
    public DamageSource generic() { return of(DamageTypes.GENERIC, null, null); }
    public DamageSource genericKill() { return of(DamageTypes.GENERIC_KILL, null, null); }
    public DamageSource mobAttack(LivingEntity mob) { return of(DamageTypes.MOB_ATTACK, mob, mob); }
    public DamageSource playerAttack(Player player) { return of(DamageTypes.PLAYER_ATTACK, player, player); }
    public DamageSource arrow(AbstractArrow arrow, Entity owner) { return of(DamageTypes.ARROW, arrow, owner); }
    /** An explosion set off by the entity (a creeper is its own cause, like the game): player_explosion, or explosion without one. */
    public DamageSource explosion(Entity source) { return of(source != null ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, source, source); }
}
