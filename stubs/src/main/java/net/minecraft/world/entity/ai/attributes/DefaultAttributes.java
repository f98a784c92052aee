// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity.ai.attributes;

import static net.minecraft.world.entity.ai.attributes.Attributes.*;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** The default attributes of the stand-in's living entity types (vanilla values). */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    private static final AttributeSupplier FALLBACK = mob().add(ATTACK_DAMAGE);

    static {
        put(EntityType.PLAYER, living().add(ATTACK_DAMAGE, 1.0).add(MOVEMENT_SPEED, 0.1));
        put(EntityType.ZOMBIE, zombie(3.0));
        put(EntityType.DROWNED, zombie(3.0));
        put(EntityType.ZOMBIFIED_PIGLIN, zombie(5.0));
        put(EntityType.SKELETON, monster().add(MOVEMENT_SPEED, 0.25));
        put(EntityType.STRAY, monster().add(MOVEMENT_SPEED, 0.25));
        put(EntityType.WITHER_SKELETON, monster().add(MOVEMENT_SPEED, 0.25));
        put(EntityType.CREEPER, monster().add(MOVEMENT_SPEED, 0.25));
        put(EntityType.ZOGLIN, monster().add(MAX_HEALTH, 40.0).add(MOVEMENT_SPEED, 0.3).add(ATTACK_DAMAGE, 6.0));
        put(EntityType.PHANTOM, monster());
        put(EntityType.COW, mob().add(MAX_HEALTH, 10.0).add(MOVEMENT_SPEED, 0.2));
        put(EntityType.PIG, mob().add(MAX_HEALTH, 10.0).add(MOVEMENT_SPEED, 0.25));
        put(EntityType.WOLF, mob().add(MAX_HEALTH, 8.0).add(MOVEMENT_SPEED, 0.3).add(ATTACK_DAMAGE, 4.0));
        put(EntityType.BAT, mob().add(MAX_HEALTH, 6.0));
        put(EntityType.VILLAGER, mob().add(MOVEMENT_SPEED, 0.5).add(FOLLOW_RANGE, 48.0));
        put(EntityType.ENDER_DRAGON, mob().add(MAX_HEALTH, 200.0));
        put(EntityType.WITHER, monster().add(MAX_HEALTH, 300.0).add(MOVEMENT_SPEED, 0.6).add(FOLLOW_RANGE, 40.0).add(ARMOR, 4.0));
    }

    /**
     * Only the attributes defined in this stub are given; the game's living entities also carry
     * others, such as knockback resistance, gravity and scale.
     */
    private static AttributeSupplier living() {
        return new AttributeSupplier().add(MAX_HEALTH).add(MOVEMENT_SPEED).add(ARMOR).add(STEP_HEIGHT);
    }

    private static AttributeSupplier mob() { return living().add(FOLLOW_RANGE, 16.0); }

    private static AttributeSupplier monster() { return mob().add(ATTACK_DAMAGE); }

    private static AttributeSupplier zombie(double attack) {
        return monster().add(FOLLOW_RANGE, 35.0).add(MOVEMENT_SPEED, 0.23).add(ATTACK_DAMAGE, attack).add(ARMOR, 2.0);
    }

    private static void put(EntityType<?> type, AttributeSupplier builder) { SUPPLIERS.put(type, builder); }

    /** The type's default attributes, or null for a type without any (not a living entity). */
    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) { return SUPPLIERS.get(type); }

    /** Stand-in: attributes for a living entity type with none registered. */
    public static AttributeSupplier fallback() { return FALLBACK; }
}
