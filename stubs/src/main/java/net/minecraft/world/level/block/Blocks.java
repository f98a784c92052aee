// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The blocks the mod's safety check names, plus air and stone (the flat world) and water. */
public class Blocks {
    public static final Block AIR = register("air", Shapes.empty());
    public static final Block STONE = register("stone", Shapes.block());
    public static final Block WATER = register("water", Shapes.empty());
    public static final Block LAVA = register("lava", Shapes.empty());
    public static final Block FIRE = register("fire", Shapes.empty(), BlockTags.FIRE);
    public static final Block SOUL_FIRE = register("soul_fire", Shapes.empty(), BlockTags.FIRE);
    public static final Block CAMPFIRE = register("campfire", Shapes.box(0, 0, 0, 1, 7 / 16.0, 1), BlockTags.CAMPFIRES);
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", Shapes.box(0, 0, 0, 1, 7 / 16.0, 1), BlockTags.CAMPFIRES);
    public static final Block MAGMA_BLOCK = register("magma_block", Shapes.block());
    public static final Block CACTUS = register("cactus", Shapes.box(1 / 16.0, 0, 1 / 16.0, 15 / 16.0, 15 / 16.0, 15 / 16.0));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", Shapes.empty());
    public static final Block WITHER_ROSE = register("wither_rose", Shapes.empty());
    /**
     * Never collides in this stub, whereas in the game powder snow is solid for some entities,
     * such as one wearing leather boots or one falling onto it.
     */
    public static final Block POWDER_SNOW = register("powder_snow", Shapes.empty());
    public static final Block NETHER_PORTAL = register("nether_portal", Shapes.empty());
    public static final Block END_PORTAL = register("end_portal", Shapes.empty());
    public static final Block END_GATEWAY = register("end_gateway", Shapes.empty());

    @SafeVarargs
    private static Block register(String id, VoxelShape shape, TagKey<Block>... tags) {
        return Registry.register(BuiltInRegistries.BLOCK, id, new Block(shape, tags));
    }
}
