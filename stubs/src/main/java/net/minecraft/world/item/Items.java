// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;

/** The vanilla items Oh My Pets, its default data and the tests name; registered as minecraft:&lt;id&gt;. */
public class Items {
    public static final Item AIR = register("air", new Item());
    public static final Item STONE = register("stone", new Item());
    /**
     * The wool tag is attached directly here, whereas in the game item tags come from data packs;
     * no other item in this stub is put in any tag.
     */
    public static final Item WHITE_WOOL = register("white_wool", new Item().addTag(ItemTags.WOOL));
    public static final Item RED_WOOL = register("red_wool", new Item().addTag(ItemTags.WOOL));
    public static final Item LEAD = register("lead", new Item());
    public static final Item NAME_TAG = register("name_tag", new Item());
    public static final Item SADDLE = register("saddle", new Item(1));
    public static final Item ARROW = register("arrow", new Item());
    public static final Item BOW = register("bow", new BowItem());
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem());
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(5.0F));
    public static final Item IRON_HELMET = register("iron_helmet", new ArmorItem(EquipmentSlot.HEAD, 2));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new ArmorItem(EquipmentSlot.CHEST, 6));
    public static final Item IRON_LEGGINGS = register("iron_leggings", new ArmorItem(EquipmentSlot.LEGS, 5));
    public static final Item IRON_BOOTS = register("iron_boots", new ArmorItem(EquipmentSlot.FEET, 2));
    public static final Item APPLE = register("apple", new Item());
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item());
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item());
    public static final Item WHEAT = register("wheat", new Item());
    public static final Item BREAD = register("bread", new Item());
    public static final Item CARROT = register("carrot", new Item());
    public static final Item BEEF = register("beef", new Item());
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item());
    public static final Item BONE = register("bone", new Item());

    private static <T extends Item> T register(String id, T item) {
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }
}
