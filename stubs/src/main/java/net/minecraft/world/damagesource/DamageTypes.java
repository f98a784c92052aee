// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The damage types the stand-in uses, with their death-message ids (DamageType.msgId). */
public interface DamageTypes {
    ResourceKey<DamageType> IN_FIRE = create("in_fire");
    ResourceKey<DamageType> ON_FIRE = create("on_fire");
    ResourceKey<DamageType> LAVA = create("lava");
    ResourceKey<DamageType> FALL = create("fall");
    ResourceKey<DamageType> GENERIC = create("generic");
    ResourceKey<DamageType> GENERIC_KILL = create("generic_kill");
    ResourceKey<DamageType> MOB_ATTACK = create("mob_attack");
    ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack");
    ResourceKey<DamageType> ARROW = create("arrow");
    ResourceKey<DamageType> EXPLOSION = create("explosion");
    ResourceKey<DamageType> PLAYER_EXPLOSION = create("player_explosion");

    private static ResourceKey<DamageType> create(String id) { return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(id)); }

    /** The type behind a key: the game's message id (in_fire: inFire, mob_attack: mob, player_explosion: explosion.player...). */
    static DamageType get(ResourceKey<DamageType> key) {
        String path = key.location().getPath();
        return new DamageType(switch (path) {
            case "mob_attack" -> "mob";
            case "player_attack" -> "player";
            case "player_explosion" -> "explosion.player";
            default -> {
                String[] parts = path.split("_");
                StringBuilder id = new StringBuilder(parts[0]);
                for (int i = 1; i < parts.length; i++) id.append(Character.toUpperCase(parts[i].charAt(0))).append(parts[i].substring(1));
                yield id.toString();
            }
        });
    }
}
