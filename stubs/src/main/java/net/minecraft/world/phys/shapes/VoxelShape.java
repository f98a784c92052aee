// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/** A collision shape: in the stand-in at most one box (block-local coordinates), made by {@link Shapes}. */
public abstract class VoxelShape {
    private final AABB box;

    VoxelShape(AABB box) {
        this.box = box;
    }

    public boolean isEmpty() {
        return box == null;
    }

    /** The bounding box; throws on an empty shape, like the game. */
    public AABB bounds() {
        if (box == null) throw new UnsupportedOperationException("No bounds for empty shape.");
        return box;
    }

    public VoxelShape move(double dx, double dy, double dz) {
        return box == null ? this : Shapes.create(box.move(dx, dy, dz));
    }
}
