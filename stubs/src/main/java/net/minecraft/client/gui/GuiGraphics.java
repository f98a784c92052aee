// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Draws nothing: keeps what it was asked to draw (textures, sprites, strings, tooltips). A texture not
 * found at assets/&lt;ns&gt;/&lt;path&gt;, or a GUI sprite not found at
 * assets/&lt;ns&gt;/textures/gui/sprites/&lt;path&gt;.png on the classpath, fails the draw.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final List<ResourceLocation> blits = new ArrayList<>();
    private final List<ResourceLocation> sprites = new ArrayList<>();
    private final List<String> strings = new ArrayList<>();
    private final List<String> tooltips = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public GuiGraphics(Minecraft minecraft) {
        this(minecraft, new MultiBufferSource.BufferSource());
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    /**
     * Coordinates, UVs and sizes are ignored, and only the texture is recorded. In the game a
     * texture that cannot be found is drawn as the missing-texture pattern, but here the draw
     * throws IllegalStateException.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        requireResource("assets/" + texture.getNamespace() + "/" + texture.getPath(), "texture " + texture);
        blits.add(texture);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        requireResource("assets/" + sprite.getNamespace() + "/textures/gui/sprites/" + sprite.getPath() + ".png", "sprite " + sprite);
        sprites.add(sprite);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        strings.add(text);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    /**
     * Records only the stack's hover name, while the game draws the item's full tooltip lines and
     * any tooltip image at the mouse position.
     */
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        tooltips.add(stack.getHoverName().getString());
    }

    public List<ResourceLocation> getBlits() {
        return Collections.unmodifiableList(blits);
    }

    public List<ResourceLocation> getSprites() {
        return Collections.unmodifiableList(sprites);
    }

    public List<String> getStrings() {
        return Collections.unmodifiableList(strings);
    }

    public List<String> getTooltips() {
        return Collections.unmodifiableList(tooltips);
    }

    private static void requireResource(String path, String what) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null || loader.getResource(path) == null) {
            loader = GuiGraphics.class.getClassLoader();
        }
        if (loader.getResource(path) == null) {
            throw new IllegalStateException("Missing " + what + ": " + path + " is not on the classpath");
        }
    }
}
