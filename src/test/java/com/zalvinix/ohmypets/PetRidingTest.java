/*
 * Tests riding an owned, saddled pet. A lead click mounts it and raises its step height with a
 * named modifier, and the rider's yaw and movement input steer it. The jump key, pressed on a
 * client tick and applied on the next server tick, makes it jump. Jumps are refused in the air,
 * without a saddle, for a rider who is not the owner and when the owner is off the pet. The client
 * player and jump key are set by jump() and reset after each test.
 */
package com.zalvinix.ohmypets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

class PetRidingTest extends ServerTestBase {
    /**
     * Id of the step-height modifier added while ridden; it is looked up to check its amount and
     * its removal.
     */
    private static final ResourceLocation STEP = ResourceLocation.fromNamespaceAndPath("ohmypets", "riding_step_height");

    @AfterEach
    void releaseKeys() {
        // These live on the shared Minecraft instance, so a held key or client player would
        // otherwise leak into the next test.
        Minecraft.getInstance().options.keyJump.setDown(false);
        Minecraft.getInstance().player = null;
    }

    private static PetData data(Cow cow) {
        return cow.getData(PetAttachments.PET_DATA);
    }

    /** A tamed cow on the ground with a saddle in slot 5, ridden by its owner after a right-click with the lead. */
    private Cow mountedCow() {
        start();
        Cow cow = tame(EntityType.COW);
        // Slot 5 is the saddle slot that mounting checks.
        data(cow).getInventory().setItem(5, new ItemStack(Items.SADDLE));
        tick(5);
        hold(new ItemStack(Items.LEAD));
        player.interactOn(cow, InteractionHand.MAIN_HAND);
        return cow;
    }

    /** Client tick with the jump key down, then the server tick that runs the packet's work. */
    private void jump(ServerPlayer sender) {
        Minecraft mc = Minecraft.getInstance();
        mc.player = sender;
        mc.options.keyJump.setDown(true);
        // The client tick sees the key down and sends the jump; the server tick then applies it.
        mc.tick();
        tick(1);
    }

    @Test
    void rightClickWithTheLeadMountsASaddledPet() {
        start();
        Cow cow = tame(EntityType.COW);
        hold(new ItemStack(Items.LEAD));
        player.interactOn(cow, InteractionHand.MAIN_HAND);
        assertTrue(data(cow).isSitting(), "without a saddle the click makes it sit");
        assertFalse(player.isPassenger());
        assertEquals("Cow sits.", lastChat());

        data(cow).getInventory().setItem(5, new ItemStack(Items.SADDLE));
        player.interactOn(cow, InteractionHand.MAIN_HAND);

        assertSame(cow, player.getVehicle());
        assertFalse(data(cow).isSitting());
        assertEquals("You are riding Cow.", lastChat());
        AttributeInstance step = cow.getAttribute(Attributes.STEP_HEIGHT);
        // Original 0.6 plus the 0.4 modifier gives 1.0, a full block.
        assertEquals(1.0, step.getValue(), 1e-6);
        assertEquals(0.4, step.getModifier(STEP).amount(), 1e-6);
        assertEquals(0.6f, data(cow).getOriginalStepHeight(), 1e-6);
        assertTrue(player.getMainHandItem().is(Items.LEAD));
    }

    @Test
    void theRiderSteersThePetAndItClimbsOneBlock() {
        Cow cow = mountedCow();
        double y = cow.getY();
        player.setYRot(90);
        // zza is forward input, xxa sideways.
        player.zza = 1;
        tick(1);
        assertEquals(90, cow.getYRot(), 1e-6, "the pet turns to the rider's yaw");
        // At yaw 90 forward is -sin 90° = -1 on x and cos 90° = 0 on z.
        assertEquals(-0.22, cow.getDeltaMovement().x, 1e-6, "speed 0.2 x speedBoostMultiplier 1.1, towards -x at yaw 90");
        assertEquals(0, cow.getDeltaMovement().z, 1e-6);

        double x = cow.getX();
        // Stone two blocks ahead, at the cow's feet.
        level.setBlock(BlockPos.containing(x - 2, y, cow.getZ()), Blocks.STONE.defaultBlockState());
        tick(10);
        // Ten ticks at 0.22 make 2.2 blocks.
        assertEquals(x - 2.2, cow.getX(), 1e-6, "forward over the block");
        assertEquals(y + 1, cow.getY(), 1e-6, "step height 1.0 takes it up the block");

        // backwards at half speed, diagonals normalised
        player.zza = -1;
        tick(1);
        // Backwards runs at half of 0.22 and so on +x.
        assertEquals(0.11, cow.getDeltaMovement().x, 1e-6);
        player.zza = 1;
        player.xxa = 1;
        tick(1);
        // Forward plus strafe is scaled back to the same 0.22 overall.
        assertEquals(0.22, cow.getDeltaMovement().horizontalDistance(), 1e-6);

        // no input: it slows down
        player.zza = 0;
        player.xxa = 0;
        tick(1);
        // With no input the speed drops below the 0.22 it had.
        assertTrue(cow.getDeltaMovement().horizontalDistance() < 0.12);

        // Sneaking dismounts within two ticks; the modifier goes and step height returns to 0.6.
        player.setShiftKeyDown(true);
        tick(2);
        assertNull(player.getVehicle());
        assertNull(cow.getAttribute(Attributes.STEP_HEIGHT).getModifier(STEP), "removed when nobody rides");
        assertEquals(0.6, cow.getAttribute(Attributes.STEP_HEIGHT).getValue(), 1e-6);
    }

    @Test
    void theJumpKeyMakesTheRiddenPetJump() {
        Cow cow = mountedCow();
        double ground = cow.getY();
        jump(player);
        assertEquals(ground + 0.84, cow.getY(), 1e-6, "0.42 x jumpStrength 2.0");
        assertFalse(cow.onGround());
    }

    @Test
    void noJumpInTheAirWithoutSaddleOffThePetOrForAStranger() {
        Cow cow = mountedCow();
        double ground = cow.getY();
        jump(player);
        // Each further press comes while airborne, so vertical speed only keeps falling.
        for (int i = 0; i < 8; i++) {
            double rise = cow.getDeltaMovement().y;
            jump(player);
            assertTrue(cow.getDeltaMovement().y < rise, "no push while in the air, key held");
        }
        // Twenty ticks bring it back down to the ground height.
        tick(20);
        assertEquals(ground, cow.getY(), 1e-6);

        data(cow).getInventory().setItem(5, ItemStack.EMPTY);
        jump(player);
        assertEquals(ground, cow.getY(), 1e-6, "no saddle");

        data(cow).getInventory().setItem(5, new ItemStack(Items.SADDLE));
        player.stopRiding();
        ServerPlayer other = server.getPlayerList().login("Steve");
        // Steve rides the owner's pet, forward input set, to show he can neither jump nor steer
        // it.
        other.startRiding(cow);
        other.zza = 1;
        jump(other);
        assertEquals(ground, cow.getY(), 1e-6, "the rider is not the owner");
        assertEquals(0, cow.getDeltaMovement().horizontalDistance(), 1e-6, "nor does he steer it");

        other.stopRiding();
        tick(2);
        // The owner presses jump without riding.
        jump(player);
        assertEquals(ground, cow.getY(), 1e-6, "the owner is not riding");
    }
}
