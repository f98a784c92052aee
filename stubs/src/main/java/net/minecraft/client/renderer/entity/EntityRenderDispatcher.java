// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

/** Draws nothing: keeps the entities it was asked to render. */
public class EntityRenderDispatcher {
    private boolean shouldRenderShadow = true;
    private final List<Entity> rendered = new ArrayList<>();

    public void setRenderShadow(boolean renderShadow) {
        this.shouldRenderShadow = renderShadow;
    }

    public boolean shouldRenderShadow() {
        return shouldRenderShadow;
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        rendered.add(entity);
    }

    /** Stand-in: every entity rendered so far, in order. */
    public List<Entity> getRendered() {
        return Collections.unmodifiableList(rendered);
    }
}
