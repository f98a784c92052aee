// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** A cause of damage: its type, the entity that dealt it directly and the one responsible (getEntity). */
public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity directEntity, causingEntity;

    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public boolean is(ResourceKey<DamageType> key) { return type.equals(key); }
    public DamageType type() { return DamageTypes.get(type); }
    public Entity getEntity() { return causingEntity; }
    public Entity getDirectEntity() { return directEntity; }

    /**
     * "death.attack.&lt;msgId&gt;" (victim, responsible entity); with no entity involved, the victim's kill credit
     * (last player, else mob, that hurt it) makes it "death.attack.&lt;msgId&gt;.player" (victim, credit), else (victim).
     */
    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String key = "death.attack." + type().msgId();
        Entity killer = causingEntity != null ? causingEntity : directEntity;
        // The game uses the .item form instead when the responsible living entity holds a
        // custom-named item.
        if (killer != null) return Component.translatable(key, victim.getDisplayName(), killer.getDisplayName());
        LivingEntity credit = victim.getKillCredit();
        return credit == null ? Component.translatable(key, victim.getDisplayName()) : Component.translatable(key + ".player", victim.getDisplayName(), credit.getDisplayName());
    }
}
