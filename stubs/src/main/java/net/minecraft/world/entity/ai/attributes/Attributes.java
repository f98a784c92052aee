// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/** The attributes of the stand-in's entities (the game's ids, defaults and ranges). */
public class Attributes {
    private static final Map<Holder<Attribute>, String> IDS = new LinkedHashMap<>();
    public static final Holder<Attribute> MAX_HEALTH = register("generic.max_health", 20.0, 1.0, 1024.0);
    public static final Holder<Attribute> FOLLOW_RANGE = register("generic.follow_range", 32.0, 0.0, 2048.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("generic.movement_speed", 0.7, 0.0, 1024.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage", 2.0, 0.0, 2048.0);
    public static final Holder<Attribute> ARMOR = register("generic.armor", 0.0, 0.0, 30.0);
    public static final Holder<Attribute> STEP_HEIGHT = register("generic.step_height", 0.6, 0.0, 10.0);

    private static Holder<Attribute> register(String id, double def, double min, double max) {
        Holder<Attribute> holder = Holder.direct(Registry.register(BuiltInRegistries.ATTRIBUTE, id, new Attribute("attribute.name." + id, def, min, max)));
        IDS.put(holder, id);
        return holder;
    }

    /** Stand-in: the attribute's id (saves). */
    public static String idOf(Holder<Attribute> holder) { return IDS.get(holder); }
}
