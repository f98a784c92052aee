/*
 * Draws the pet menu on the client: a 176×184 background, an empty-saddle icon, the pet's name and
 * a small model of the pet that turns toward the cursor. The model is drawn by briefly overwriting
 * the pet's rotations and name visibility, and they are restored afterward so the live entity
 * keeps its state.
 */
package com.zalvinix.ohmypets.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;

/**
 * 宠物物品栏界面
 */
public class PetInventoryScreen extends AbstractContainerScreen<PetInventoryMenu> {
    private static final ResourceLocation PET_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "ohmypets", "textures/gui/pet_inventory.png");
    private static final ResourceLocation EMPTY_SADDLE_SLOT_SPRITE = ResourceLocation.fromNamespaceAndPath(
            "ohmypets", "saddle");
    private final Mob pet;

    public PetInventoryScreen(PetInventoryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.pet = menu.getPet();
        // The image size matches the texture size given to blit, so the background is drawn 1:1.
        this.imageWidth = 176;
        this.imageHeight = 184;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        // Integer centering: on a 427-wide window, (427 − 176) / 2 gives x 125.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        guiGraphics.blit(PET_TEXTURE, x, y, 0, 0, this.imageWidth, this.imageHeight, 176, 184);

        // Menu index 5 is the saddle slot, from the constructor's slot order. Slot x and y are
        // relative to the GUI's corner.
        net.minecraft.world.inventory.Slot saddleSlot = this.menu.getSlot(5);
        if (saddleSlot != null && !saddleSlot.hasItem()) {
            guiGraphics.blitSprite(EMPTY_SADDLE_SLOT_SPRITE, x + saddleSlot.x, y + saddleSlot.y, 16, 16);
        }

        if (pet != null) {
            // The model is anchored 52 px right and 44 px down from the GUI's corner.
            this.renderPetModel(guiGraphics, x + 52, y + 44, mouseX, mouseY);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // The tooltip is drawn after super.render so it appears on top of the slots.
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (pet != null) {
            Component petName = pet.getDisplayName();
            guiGraphics.drawString(this.font, petName, 8, 6, 4210752, false);
        }
        // 184 − 92 puts the inventory label at y 92, ten pixels above the player grid at 102.
        guiGraphics.drawString(this.font, this.playerInventoryTitle, 8, this.imageHeight - 92, 4210752, false);
    }

    private void renderPetModel(GuiGraphics guiGraphics, int x, int y, int mouseX, int mouseY) {
        // The scale is 30 unless the larger box dimension is over 1.5. For example, a 2.0-high mob
        // gets 30 / 2.0 = 15.
        float scale = 30.0F;

        float entityHeight = pet.getBbHeight();
        float entityWidth = pet.getBbWidth();
        float maxSize = Math.max(entityHeight, entityWidth);
        if (maxSize > 1.5F) {
            scale = 30.0F / maxSize;
        }

        float mouseXOffset = x - mouseX;
        float mouseYOffset = y - mouseY;
        // atan is in radians and then multiplied, so a cursor 40 px to the left gives atan(1) × 40
        // ≈ 31.4°. Yaw stays below about 62.8°, pitch below about 31.4°, and the body turns 30% as
        // far as the head.
        float headYaw = (float) Math.atan(mouseXOffset / 40.0F) * 40.0F;
        float headPitch = (float) Math.atan(mouseYOffset / 40.0F) * -20.0F;
        float bodyYaw = headYaw * 0.3F;

        // These values are saved so the lines at the end can put the real entity back as it was.
        float originalYBodyRot = pet.yBodyRot;
        float originalYHeadRot = pet.yHeadRot;
        float originalXRot = pet.getXRot();
        float originalYRot = pet.getYRot();
        boolean originalNameVisible = pet.isCustomNameVisible();

        pet.yBodyRot = 210.0F + bodyYaw;
        pet.setYRot(210.0F + bodyYaw);
        pet.yHeadRot = 210.0F + headYaw;
        pet.setXRot(headPitch);
        pet.setCustomNameVisible(false);

        guiGraphics.pose().pushPose();

        // Shifting down by half the scaled height, for example 0.85 × 30 × 0.5 = 12.75 px, lowers
        // the model's origin so the model sits around the anchor point.
        float yOffset = entityHeight * scale * 0.5F;
        guiGraphics.pose().translate(x, y + yOffset, 50.0);

        guiGraphics.pose().scale(scale, scale, -scale);

        // GUI y grows downward, so the model is rotated 180° about Z to draw it upright.
        guiGraphics.pose().mulPose(Axis.ZP.rotationDegrees(180.0F));

        EntityRenderDispatcher entityRenderDispatcher = this.minecraft.getEntityRenderDispatcher();
        entityRenderDispatcher.setRenderShadow(false);

        entityRenderDispatcher.render(pet, 0.0, 0.0, 0.0, 0.0F, 1.0F,
                guiGraphics.pose(), guiGraphics.bufferSource(), 15728880);
        // The batch is flushed while the pose and the shadow flag still apply to this model.
        guiGraphics.bufferSource().endBatch();

        entityRenderDispatcher.setRenderShadow(true);

        guiGraphics.pose().popPose();

        pet.yBodyRot = originalYBodyRot;
        pet.yHeadRot = originalYHeadRot;
        pet.setXRot(originalXRot);
        pet.setYRot(originalYRot);
        pet.setCustomNameVisible(originalNameVisible);
    }
}
