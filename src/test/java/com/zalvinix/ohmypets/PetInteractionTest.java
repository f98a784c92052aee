/*
 * Checks what clicks on a pet do for its owner and for others. An empty hand or an ordinary item
 * toggles sitting, shown by riding an invisible dummy entity or, for a wolf, by the game's own
 * sitting pose. Wool toggles muting of the pet's own sounds. A left click with the lead shows
 * stats, and a sneaking left click twice within the confirmation window releases the pet and
 * undoes its pet state. Other players' clicks, name tags and food do not sit or release.
 */
package com.zalvinix.ohmypets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.zalvinix.ohmypets.entity.ModEntityTypes;
import com.zalvinix.ohmypets.entity.SittingDummyEntity;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class PetInteractionTest extends ServerTestBase {
    /**
     * Right-clicks with the main hand, holding whatever hold() last put there.
     */
    private void click(Entity pet) {
        player.interactOn(pet, InteractionHand.MAIN_HAND);
    }

    /**
     * Dummies within 50 blocks of the player, a range every test here stays inside.
     */
    private List<SittingDummyEntity> dummies() {
        return level.getEntitiesOfClass(SittingDummyEntity.class, player.getBoundingBox().inflate(50));
    }

    private static boolean sitting(Entity pet) {
        return pet.getData(PetAttachments.PET_DATA).isSitting();
    }

    @Test
    void aZombieSitsOnItsDummyAndStandsUp() {
        start();
        Zombie zombie = tame(EntityType.ZOMBIE);
        tick(5);
        hold(new ItemStack(Items.BONE));
        // The sit click does not use up the bone.
        click(zombie);
        assertEquals("Zombie sits.", lastChat());
        assertTrue(player.getMainHandItem().is(Items.BONE), "the player keeps the item");

        // Two ticks let the dummy appear and take the zombie as passenger; its registry key, its
        // invisibility and its immunity to the player's attack are checked.
        tick(2);
        SittingDummyEntity dummy = dummies().get(0);
        assertEquals("ohmypets:sitting_dummy", BuiltInRegistries.ENTITY_TYPE.getKey(dummy.getType()).toString());
        assertSame(dummy, zombie.getVehicle());
        assertTrue(dummy.isInvisible());
        player.attack(dummy);
        assertFalse(dummy.isRemoved(), "the dummy takes no damage");

        // The owner moves 12 blocks off for 40 ticks, and the seated zombie's x and z must not
        // change.
        double x = zombie.getX(), z = zombie.getZ();
        player.setPos(player.getX() + 12, player.getY(), player.getZ());
        tick(40);
        assertSame(dummy, zombie.getVehicle(), "stays seated while the owner walks off");
        assertEquals(x, zombie.getX(), 1e-6);
        assertEquals(z, zombie.getZ(), 1e-6);

        // Standing up dismounts the zombie and removes its dummy, and 40 ticks later it has moved
        // over a block toward the owner.
        click(zombie);
        assertEquals("Zombie stands up.", lastChat());
        tick(2);
        assertFalse(zombie.isPassenger());
        assertTrue(dummy.isRemoved());
        tick(40);
        assertTrue(Math.abs(zombie.getX() - x) > 1, "it follows its owner again");

        // A dummy spawned with no passenger survives five ticks and is gone two ticks later.
        SittingDummyEntity empty = new SittingDummyEntity(ModEntityTypes.SITTING_DUMMY.get(), level);
        empty.setPos(player.getX(), player.getY(), player.getZ());
        level.addFreshEntity(empty);
        tick(5);
        assertFalse(empty.isRemoved());
        tick(2);
        assertTrue(empty.isRemoved(), "a dummy with no passenger goes after 5 ticks");
    }

    @Test
    void aWolfUsesItsOwnSittingPose() {
        start();
        // The wolf is tamed by the game, then at 1 health is hit with the lead; from then on
        // clicks on it answer as for a pet.
        Wolf wolf = spawn(EntityType.WOLF, 1.5, 0);
        wolf.setTame(true, false);
        wolf.setOwnerUUID(player.getUUID());
        wolf.setHealth(1);
        hold(new ItemStack(Items.LEAD));
        player.attack(wolf);
        hold(ItemStack.EMPTY);

        // It sits through isOrderedToSit and the sitting pose, with no dummy and no riding.
        click(wolf);
        tick(2);
        assertEquals("Wolf sits.", lastChat());
        assertTrue(wolf.isOrderedToSit());
        assertTrue(wolf.isInSittingPose());
        assertFalse(wolf.isPassenger());
        assertTrue(dummies().isEmpty());

        click(wolf);
        tick(2);
        assertEquals("Wolf stands up.", lastChat());
        assertFalse(wolf.isOrderedToSit());
        assertFalse(wolf.isInSittingPose());

        // It sits again before the release, so the release has to clear the game's sit state as
        // well as the tame flag.
        click(wolf);
        tick(2);
        hold(new ItemStack(Items.LEAD));
        player.setShiftKeyDown(true);
        player.attack(wolf);
        player.attack(wolf);
        assertEquals("Wolf has been released.", lastChat());
        assertFalse(wolf.isTame() || wolf.isOrderedToSit() || wolf.isInSittingPose(), "vanilla tame and sit state cleared");
    }

    @Test
    void woolMutesThePetsOwnSounds() {
        start();
        Zombie zombie = tame(EntityType.ZOMBIE);
        // White wool mutes without sitting, and the played-sound list is cleared first so only the
        // ambient call counts.
        hold(new ItemStack(Items.WHITE_WOOL));
        click(zombie);
        assertEquals("Zombie is muted.", lastChat());
        assertFalse(sitting(zombie));
        level.getPlayedSounds().clear();
        zombie.playAmbientSound();
        assertTrue(level.getPlayedSounds().isEmpty());

        // Red wool unmutes, so the colour does not pick the direction; the ambient call then plays
        // the zombie's own sound.
        hold(new ItemStack(Items.RED_WOOL));
        click(zombie);
        assertEquals("Zombie is no longer muted.", lastChat());
        zombie.playAmbientSound();
        assertEquals(List.of(SoundEvents.ZOMBIE_AMBIENT), level.getPlayedSounds());
    }

    @Test
    void leftClickWithTheLeadShowsStats() {
        start();
        Zombie zombie = tame(EntityType.ZOMBIE);
        float health = zombie.getHealth();
        // The lead attack leaves health unchanged, and the full expected text pins the order and
        // wording of every stat line.
        player.attack(zombie);
        assertEquals(health, zombie.getHealth());
        assertEquals("=== Zombie ===\nLevel: 1\nExperience: 0/50\nHealth: 20.0/20.0\nAttack damage: 1.0 (cooldown 2.5 s)"
                + "\nMovement speed: 0.20\nHealth regeneration cooldown: 10.0 s\nSatiety: 100", lastChat());
    }

    @Test
    void sneakLeftClickTwiceWithinTheWindowReleases() throws Exception {
        config("""
                [release]
                confirmationTime = 1
                """);
        start();
        Zombie zombie = tame(EntityType.ZOMBIE);
        PetData data = zombie.getData(PetAttachments.PET_DATA);
        // The pet gets an inventory stack, a helmet, a raised max health, a sit and a target, so
        // the release has state to undo.
        data.getInventory().setItem(0, new ItemStack(Items.BONE, 3));
        zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.BONE));
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(40);
        hold(ItemStack.EMPTY);
        click(zombie);
        tick(2);
        Cow cow = spawn(EntityType.COW, 3, 3);
        zombie.setTarget(cow);
        hold(new ItemStack(Items.LEAD));
        player.setShiftKeyDown(true);

        // The first attack arms the window; after 1100 ms the second only re-arms it, and the
        // third, inside the new window, releases.
        player.attack(zombie);
        assertEquals("Do it again within 1 seconds to release this pet.", lastChat());
        Thread.sleep(1100);
        player.attack(zombie);
        assertEquals("Do it again within 1 seconds to release this pet.", lastChat(), "the window has passed");
        assertTrue(zombie.getData(PetAttachments.PET_DATA).isTamed());

        player.attack(zombie);
        assertEquals("Zombie has been released.", lastChat());
        assertFalse(zombie.getData(PetAttachments.PET_DATA).isTamed());
        assertFalse(zombie.isPassenger());
        // The three bones drop as one item entity, and the head slot, max health of 20, name,
        // registry entry, the mod's own goals and the target are all reset; seven smoke particles
        // show, and ten ticks later no dummy remains.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, zombie.getBoundingBox().inflate(2));
        assertEquals(1, drops.size());
        assertEquals(3, drops.get(0).getItem().getCount());
        assertTrue(zombie.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        assertEquals(20.0, zombie.getAttribute(Attributes.MAX_HEALTH).getBaseValue());
        assertNull(zombie.getCustomName());
        assertNull(player.getData(PetAttachments.PLAYER_PET_REGISTRY).getPetInfo(zombie.getUUID()));
        assertTrue(zombie.goalSelector.getAvailableGoals().stream()
                .noneMatch(g -> g.getGoal().getClass().getName().startsWith("com.zalvinix")));
        assertNull(zombie.getTarget());
        assertEquals(7, level.getParticleCount(ParticleTypes.SMOKE));
        tick(10);
        assertTrue(dummies().isEmpty());
    }

    @Test
    void strangersTheTamingItemNameTagsAndFood() {
        start();
        Cow cow = tame(EntityType.COW);
        ServerPlayer other = server.getPlayerList().login("Steve");
        // A stranger's click only gets a refusal and leaves the cow standing, and their two
        // sneaking lead attacks release nothing.
        other.interactOn(cow, InteractionHand.MAIN_HAND);
        assertEquals("This is not your pet.", other.getReceivedMessages().get(0).getString());
        assertFalse(sitting(cow));
        other.getInventory().setItem(other.getInventory().selected, new ItemStack(Items.LEAD));
        other.setShiftKeyDown(true);
        other.attack(cow);
        other.attack(cow);
        assertTrue(cow.getData(PetAttachments.PET_DATA).isTamed(), "only the owner releases");

        // The owner's lead right-click neither leashes the cow nor uses up the lead, and with no
        // saddle it sits the cow.
        hold(new ItemStack(Items.LEAD));
        click(cow);
        assertFalse(cow.isLeashed(), "the taming item never leashes a pet");
        assertEquals(1, player.getMainHandItem().getCount());
        assertEquals("Cow sits.", lastChat(), "without a saddle it toggles sitting like any other item");

        // A name tag click adds no chat line.
        int messages = chat().size();
        hold(new ItemStack(Items.NAME_TAG));
        click(cow);
        assertEquals(messages, chat().size(), "a name tag is left to the game");
        // Wheat on a hurt, sitting cow feeds it and leaves it sitting.
        cow.setHealth(5);
        hold(new ItemStack(Items.WHEAT));
        click(cow);
        assertTrue(sitting(cow), "food is left to feeding");
        assertTrue(cow.getHealth() > 5);
    }
}
