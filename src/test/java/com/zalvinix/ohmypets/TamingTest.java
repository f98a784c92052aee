/*
 * Drives taming end to end on a server started for each test: the player, usually holding a lead,
 * attacks a mob. Each test then reads what the attack handling left behind: the PetData attachment
 * on the mob, chat, inventory, health, goals, the player's pet registry and the level's pet
 * tracker. Tests that need other settings call config() with a [taming] section before start(). No
 * test calls tick(), so every effect checked has already happened inside the attack call. The two
 * helpers turn that state into simple checks: goal class names as a set, and a tamed-and-owned
 * test on PetData.
 */
package com.zalvinix.ohmypets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.pet.PlayerPetRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

class TamingTest extends ServerTestBase {
    /**
     * Picks the target selector when target is true, otherwise the goal selector, and keeps only
     * each goal's simple class name, so assertions compare by name regardless of order or
     * instance; two goals of the same class collapse into one entry.
     */
    private static Set<String> goals(Mob mob, boolean target) {
        return (target ? mob.targetSelector : mob.goalSelector).getAvailableGoals().stream()
                .map(goal -> goal.getGoal().getClass().getSimpleName()).collect(Collectors.toSet());
    }

    private boolean isPetOf(Mob mob, ServerPlayer owner) {
        // A mob counts as this owner's pet only if PetData says tamed and the stored owner UUID
        // equals the owner's; calling equals on the owner's UUID means a null stored owner gives
        // false rather than throwing.
        PetData data = mob.getData(PetAttachments.PET_DATA);
        return data.isTamed() && owner.getUUID().equals(data.getOwnerUUID());
    }

    @Test
    void hittingAWeakCowWithTheLeadTamesIt() {
        start();
        Zombie hunter = spawn(EntityType.ZOMBIE, 6, 6);
        Cow cow = spawn(EntityType.COW, 1.5, 0);
        // The zombie targets the cow only so that the last assertion can show that taming makes
        // other mobs drop the new pet as a target.
        hunter.setTarget(cow);
        cow.setHealth(6); // 6/10: exactly the 60% threshold
        hold(new ItemStack(Items.LEAD));

        player.attack(cow);

        PetData data = cow.getData(PetAttachments.PET_DATA);
        assertTrue(isPetOf(cow, player), chat().toString());
        assertEquals(1, data.getLevel());
        assertEquals(0, data.getExperience());
        assertEquals(50, data.getExperienceRequired());
        assertEquals(100, data.getSatiety());
        // The cow's max health was 10 before taming (setHealth(6) was its 60%), so taming raises
        // the base to 20 and, per the message below, heals it to the full 20 while the lead hit
        // itself deals nothing.
        assertEquals(20.0, cow.getAttribute(Attributes.MAX_HEALTH).getBaseValue());
        assertEquals(0.2, cow.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-9);
        assertEquals(20.0f, cow.getHealth(), "healed to max health x healthRecovery, and the hit did no damage");
        // The pet's name is the entity's display name, coloured aqua and shown at all times.
        assertEquals("Cow", cow.getCustomName().getString());
        assertEquals(ChatFormatting.AQUA, cow.getCustomName().getStyle().getColor());
        assertTrue(cow.isCustomNameVisible());

        // Taming records the pet in two places: the owner's registry, with the dimension and the
        // block position at the moment of taming, and the level's tracker, by UUID.
        PlayerPetRegistry.PetInfo info = player.getData(PetAttachments.PLAYER_PET_REGISTRY).getPetInfo(cow.getUUID());
        assertEquals(Level.OVERWORLD, info.getDimension());
        assertEquals(cow.blockPosition(), info.getLastKnownPosition());
        assertTrue(level.getData(PetAttachments.LEVEL_PET_TRACKER).hasPet(cow.getUUID()));

        // Compared as sets of class names, these checks fix which goals taming installs on each
        // selector, but not their priorities.
        assertEquals(Set.of("PetFleeFromCreeperGoal", "FloatGoal", "PetSitGoal", "PetMeleeAttackGoal",
                "PetFollowOwnerGoal", "LookAtPlayerGoal", "RandomLookAroundGoal"), goals(cow, false));
        assertEquals(Set.of("PetOwnerHurtByTargetGoal", "PetOwnerHurtTargetGoal"), goals(cow, true));
        assertEquals(7, level.getParticleCount(ParticleTypes.HEART));
        assertEquals("You tamed Cow!", lastChat());
        assertNull(hunter.getTarget(), "mobs targeting the new pet forget it");
    }

    @Test
    void aCowAboveTheThresholdIsNotTamed() {
        start();
        Cow cow = spawn(EntityType.COW, 1.5, 0);
        // 70% of max health is above the 60% limit for passive mobs, so the lead hit only yields
        // the refusal message.
        cow.setHealth(cow.getMaxHealth() * 0.7f);
        hold(new ItemStack(Items.LEAD));

        player.attack(cow);

        assertFalse(cow.getData(PetAttachments.PET_DATA).isTamed());
        assertEquals("Its health is too high: weaken it to 60% or less.", lastChat());
    }

    @Test
    void hostileMobsNeedLowHealthAndTheTamingItems() throws Exception {
        config("""
                [taming]
                hostileTamingItems = ["minecraft:apple=3", "minecraft:golden_apple=1"]
                """);
        start();
        hold(new ItemStack(Items.LEAD));
        Zombie zombie = spawn(EntityType.ZOMBIE, 1.5, 0);
        zombie.setHealth(zombie.getMaxHealth() * 0.3f);
        // 30% is above the 20% limit for hostile mobs; the refusal names health even though no
        // apples are held yet, so health is checked before items.
        player.attack(zombie);
        assertEquals("Its health is too high: weaken it to 20% or less.", lastChat());

        zombie.setHealth(4); // 4/20: exactly the 20% threshold
        player.attack(zombie);
        // The regex accepts both configured entries in either order, so the test does not depend
        // on the order in which the item list is read.
        assertTrue(lastChat().matches("You need (Apple x3, Golden Apple x1|Golden Apple x1, Apple x3) to tame this mob\\."), lastChat());
        assertFalse(zombie.getData(PetAttachments.PET_DATA).isTamed());

        // Two apples are not enough: the golden apple is the one used up
        player.getInventory().setItem(1, new ItemStack(Items.APPLE, 2));
        player.getInventory().setItem(2, new ItemStack(Items.GOLDEN_APPLE));
        // Slot 1 holds 2 apples (3 needed) and slot 2 one golden apple (1 needed); meeting any one
        // entry is enough, so only the golden apple is taken and slot 1 stays at 2.
        player.attack(zombie);
        assertTrue(isPetOf(zombie, player));
        assertEquals(2, player.getInventory().getItem(1).getCount());
        assertTrue(player.getInventory().getItem(2).isEmpty());

        // Three apples across two slots are used up together
        player.getInventory().setItem(3, new ItemStack(Items.APPLE));
        // Slot 3's apple plus slot 1's two make 3, while slot 2 is already empty, so the apple
        // entry is met and both slots are emptied.
        Zombie second = spawn(EntityType.ZOMBIE, 0, 1.5);
        // Health 1 of 20 is well under the limit, so only the items decide this tame.
        second.setHealth(1);
        player.attack(second);
        assertTrue(isPetOf(second, player));
        assertTrue(player.getInventory().getItem(1).isEmpty());
        assertTrue(player.getInventory().getItem(3).isEmpty());

        // In creative nothing is used up
        player.getAbilities().instabuild = true;
        player.getInventory().setItem(2, new ItemStack(Items.GOLDEN_APPLE));
        Zombie third = spawn(EntityType.ZOMBIE, -1.5, 0);
        third.setHealth(1);
        player.attack(third);
        assertTrue(isPetOf(third, player));
        assertEquals(1, player.getInventory().getItem(2).getCount());
    }

    @Test
    void tamableBossForbiddenAndLimitRefusals() throws Exception {
        // A limit of 1 lets the one wolf tamed below succeed and refuses the cow at the end; the
        // forbidden list mixes an entry that is not a valid id with pig, and the pig refusal shows
        // that the bad entry does not stop the valid one from applying.
        config("""
                [taming]
                maxPetsPerPlayer = 1
                forbiddenEntities = ["minecraft:Bad Id", "minecraft:pig"]
                """);
        start();
        hold(new ItemStack(Items.LEAD));

        Wolf wild = spawn(EntityType.WOLF, 1.5, 0);
        // Every mob in this test is weakened to 1 health, so no refusal here comes from the health
        // check.
        wild.setHealth(1);
        player.attack(wild);
        assertEquals("This animal can be tamed the vanilla way first.", lastChat());

        // The dragon and the wither are refused like the configured pig, with the same message and
        // no PetData taming.
        for (EntityType<? extends Mob> type : java.util.List.of(EntityType.ENDER_DRAGON, EntityType.WITHER, EntityType.PIG)) {
            Mob mob = spawn(type, 0, 2);
            mob.setHealth(1);
            player.attack(mob);
            assertEquals("This creature cannot be tamed.", lastChat(), type.toString());
            assertFalse(mob.getData(PetAttachments.PET_DATA).isTamed());
        }
        Zombie giant = spawn(EntityType.ZOMBIE, 0, -2);
        // A zombie with 200 max health gets the same refusal as the bosses, so that refusal is not
        // tied to the entity type alone; this test does not fix the exact health cut-off.
        giant.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200);
        giant.setHealth(1);
        player.attack(giant);
        assertEquals("This creature cannot be tamed.", lastChat());

        Wolf tamedWolf = spawn(EntityType.WOLF, -1.5, 0);
        // A wolf tamed the vanilla way by another UUID is refused and keeps that owner; once its
        // vanilla owner is this player, the same attack makes it a pet of the mod and clears the
        // vanilla owner field.
        tamedWolf.setTame(true, false);
        UUID otherOwner = UUID.randomUUID();
        tamedWolf.setOwnerUUID(otherOwner);
        player.attack(tamedWolf);
        assertEquals("This mob is already another player's pet.", lastChat());
        assertFalse(tamedWolf.getData(PetAttachments.PET_DATA).isTamed());
        assertEquals(otherOwner, tamedWolf.getOwnerUUID(), "another player's wolf is not taken over");
        tamedWolf.setOwnerUUID(player.getUUID());
        player.attack(tamedWolf);
        assertTrue(isPetOf(tamedWolf, player));
        assertNull(tamedWolf.getOwnerUUID(), "the vanilla owner is cleared");

        // The wolf is the only pet so far, since every earlier attempt was refused, so with the
        // limit at 1 this cow is refused with two chat lines, checked as the last two messages.
        Cow cow = spawn(EntityType.COW, 2, 2);
        cow.setHealth(1);
        player.attack(cow);
        assertFalse(cow.getData(PetAttachments.PET_DATA).isTamed());
        assertEquals(java.util.List.of("You have reached the pet limit (1/1).",
                "Release a pet with /pet release <name> to tame another."), chat().subList(chat().size() - 2, chat().size()));
    }

    @Test
    void anotherPlayersPetTheOwnersPetAndOtherItems() {
        start();
        Cow cow = tame(EntityType.COW);
        // tame() left the cow as the first player's pet; a second player joins the same server and
        // takes up a lead.
        ServerPlayer other = server.getPlayerList().login("Steve");
        other.getInventory().setItem(other.getInventory().selected, new ItemStack(Items.LEAD));
        // Health is read after taming so that both later lead hits can be shown to leave it
        // unchanged.
        float health = cow.getHealth();

        other.attack(cow);
        assertEquals("This mob is already another player's pet.", other.getReceivedMessages()
                .get(other.getReceivedMessages().size() - 1).getString());
        assertEquals(health, cow.getHealth(), "the attack is cancelled");
        assertTrue(isPetOf(cow, player));

        // The owner's own lead hit neither tames again nor damages the pet; the message check only
        // rules out a new "You tamed" line.
        player.attack(cow);
        assertFalse(lastChat().startsWith("You tamed"), "the owner's own pet is not tamed again");
        assertEquals(health, cow.getHealth());

        Cow wild = spawn(EntityType.COW, 0, 2);
        // Wheat is not the taming item, so the attack goes through as a normal hit and damages the
        // wild cow.
        hold(new ItemStack(Items.WHEAT));
        player.attack(wild);
        assertTrue(wild.getHealth() < wild.getMaxHealth(), "without the taming item the player just attacks");
        assertFalse(wild.getData(PetAttachments.PET_DATA).isTamed());
    }

    @Test
    void flyingMobsGetGravityBack() {
        start();
        Cow cow = spawn(EntityType.COW, 1.5, 0);
        // Taming turns gravity back on for a mob that had none and keeps the earlier flag in
        // PetData as wasNoGravity.
        cow.setNoGravity(true);
        cow.setHealth(1);
        hold(new ItemStack(Items.LEAD));
        player.attack(cow);
        assertFalse(cow.isNoGravity());
        assertTrue(cow.getData(PetAttachments.PET_DATA).wasNoGravity());
    }
}
