// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The (only) state of a block: the stand-in's blocks have no properties. */
public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.is(tag);
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    /** The block's shape in block-local coordinates (0..1), as in the game. */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        // Ignores level and pos, which the game's blocks may use.
        return block.getCollisionShape();
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
