// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of transforms (JOML matrices); popping the last one fails like the game's. */
public class PoseStack {
    /**
     * Pose matrices only; the game also keeps normal matrices.
     */
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    public void pushPose() {
        stack.push(new Matrix4f(stack.peek()));
    }

    public void popPose() {
        if (stack.size() <= 1) {
            throw new IllegalStateException("popPose without pushPose");
        }
        stack.pop();
    }

    public void translate(double x, double y, double z) {
        stack.peek().translate((float) x, (float) y, (float) z);
    }

    public void scale(float x, float y, float z) {
        stack.peek().scale(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        stack.peek().rotate(rotation);
    }

    public boolean clear() {
        return stack.size() == 1;
    }

}
