package com.zalvinix.ohmypets.event;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.pet.LevelPetTracker;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.util.PetUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Pet Riding Handler
 * <p>
 * Handles player riding pets equipped with riding equipment.
 * Controls pet movement to follow player input when ridden.
 */
@EventBusSubscriber(modid = "ohmypets")
public class PetRidingHandler {

    // Step height modifier identifier
    private static final ResourceLocation STEP_HEIGHT_MODIFIER_ID =
        ResourceLocation.fromNamespaceAndPath("ohmypets", "riding_step_height");

    /**
     * Event handler for EntityTickEvent.Post
     * Controls pet movement when ridden by a player
     */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Riding movement is driven on the server side only.
        if (event.getEntity().level().isClientSide()) {
            return;
        }


        // Check if entity is a Mob
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }

        // Get the level that contains this mob
        if (mob.level() instanceof ServerLevel serverLevel) {
            // Check if this pet is a valid pet in this level
            LevelPetTracker tracker = serverLevel.getData(PetAttachments.LEVEL_PET_TRACKER);

            if (!tracker.hasPet(mob.getUUID())) {
                return;
            }

            Entity passenger = mob.getFirstPassenger();
            if (!(passenger instanceof Player player)) {
                // Any tick without a player as first passenger removes the riding step-height
                // modifier, which restores normal stepping once the rider leaves.
                removeStepHeightModifier(mob);
                return;
            }

            // A non-owner rider is not steered, and the modifier is kept.
            if (!PetUtils.isOwner(mob, player)) {
                return;
            }

            PetData petData = mob.getData(PetAttachments.PET_DATA);
            // Inventory slot 5 holds the riding equipment
            ItemStack ridingEquipment = petData.getInventory().getItem(PetData.SLOT_SADDLE);

            // Without equipment in SLOT_SADDLE the owner can sit on the pet, but input is ignored.
            if (ridingEquipment.isEmpty()) {
                return;
            }
                
            // Control riding movement
            controlRiding(mob, player, petData);
        }
    }

    /**
     * Removes the step height modifier from a mob
     *
     * @param mob The mob to remove the modifier from
     */
    private static void removeStepHeightModifier(Mob mob) {
        AttributeInstance stepHeightAttr = mob.getAttribute(Attributes.STEP_HEIGHT);
        if (stepHeightAttr != null && stepHeightAttr.getModifier(STEP_HEIGHT_MODIFIER_ID) != null) {
            stepHeightAttr.removeModifier(STEP_HEIGHT_MODIFIER_ID);
            OhMyPets.LOGGER.debug("PetRidingHandler: Removed step height modifier from {}", mob.getUUID());
        }
    }

    /**
     * Controls the pet's movement when ridden by a player
     *
     * @param mob       The pet mob
     * @param player    The player riding the pet
     * @param petData   The pet's data
     */
    private static void controlRiding(Mob mob, Player player, PetData petData) {
        // Pet rotation follows player rotation
        mob.setYRot(player.getYRot());
        // Setting the previous yaw equal to the current one stops the turn from being interpolated
        // between ticks. Body and head are copied so they do not lag behind.
        mob.yRotO = mob.getYRot();
        // The pet pitches half as far as the rider.
        mob.setXRot(player.getXRot() * 0.5F);
        mob.yBodyRot = mob.getYRot();
        mob.yHeadRot = mob.yBodyRot;

        // Get player input
        float forward = player.zza;  // Forward/backward
        float strafe = player.xxa;   // Left/right

        // If no input, pet stops (preserve gravity)
        if (forward == 0 && strafe == 0) {
            // Vertical motion gets gravity, then drag. Example: vy 0 becomes -0.0784. On the
            // ground horizontal motion halves each tick: 0.4, then 0.2, then 0.1.
            Vec3 currentMotion = mob.getDeltaMovement();
            // Apply gravity downward
            double motionY = currentMotion.y - 0.08;
            motionY *= 0.98;
            
            // Check if pet is on ground
            if (mob.onGround()) {
                // On ground: reduce horizontal motion for smooth stopping
                mob.setDeltaMovement(currentMotion.x * 0.5, motionY, currentMotion.z * 0.5);
            } else {
                // In air: damp horizontal motion slightly
                mob.setDeltaMovement(currentMotion.x * 0.91, motionY, currentMotion.z * 0.91);
            }
            return;
        }

        // Normalize input
        float magnitude = Mth.sqrt(forward * forward + strafe * strafe);
        // Diagonal input (1, 1) has magnitude about 1.414 and is scaled to about (0.707, 0.707),
        // so moving diagonally is not faster. Input at or below 1 is left as is.
        if (magnitude > 1.0F) {
            forward /= magnitude;
            strafe /= magnitude;
        }

        // Get pet's movement speed
        double speed = petData.getMovementSpeed() * Config.PET_SPEED_BOOST_MULTIPLIER.get();

        // Reduce forward speed when going backward
        if (forward < 0.0F) {
            // Backward movement runs at half speed.
            forward *= 0.5F;
        }

        // Calculate direction based on player's rotation
        float yaw = player.getYRot() * 0.017453292F; // Convert to radians
        // The multiplier is pi over 180, so a yaw of 90 degrees becomes about 1.5708 radians.
        float sin = Mth.sin(yaw);
        float cos = Mth.cos(yaw);

        // Calculate motion vector
        double motionX = (strafe * cos - forward * sin) * speed;
        // Example: yaw 0 with forward 1 gives X 0 and Z equal to speed. Yaw 90 gives X equal to
        // minus speed and Z 0.
        double motionZ = (forward * cos + strafe * sin) * speed;

        // Get current Y velocity (preserve gravity/jumping)
        Vec3 currentMotion = mob.getDeltaMovement();
        // Apply gravity downward to create parabolic jumping
        double motionY = currentMotion.y - 0.08; // Standard Minecraft gravity
        motionY *= 0.98; // Air resistance

        // Set motion (horizontal player-controlled, vertical preserved with gravity)
        mob.setDeltaMovement(motionX, motionY, motionZ);
    }
}
