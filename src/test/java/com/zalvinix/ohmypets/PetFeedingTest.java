/*
 * Checks feeding and the hunger and regeneration that run on server ticks. Feeding a hurt or
 * hungry pet heals it, raises its satiety and uses one food item. Satiety drains every second
 * unless the pet sits, and the owner gets hungry and starving messages spaced by a cooldown.
 * Regeneration speed follows satiety tiers. Configuration text written before start() sets the
 * rates under test, and the tick counts below assume 20 ticks per second.
 */
package com.zalvinix.ohmypets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class PetFeedingTest extends ServerTestBase {
    /**
     * The attachment holding satiety and the sitting flag.
     */
    private static PetData data(Mob mob) {
        return mob.getData(PetAttachments.PET_DATA);
    }

    /**
     * Puts the food in the main hand and right-clicks as the owner, the same path a real feeding
     * takes.
     */
    private void feed(Mob mob, ItemStack food) {
        hold(food);
        player.interactOn(mob, InteractionHand.MAIN_HAND);
    }

    /**
     * Matches chat lines by their ending, so hunger messages can be counted whatever pet name
     * comes first.
     */
    private List<Component> messages(String key) {
        return player.getReceivedMessages().stream()
                .filter(c -> c.getString().endsWith(key)).toList();
    }

    @Test
    void feedingAHurtPetHealsItAndUsesOneFood() {
        start();
        Cow cow = tame(EntityType.COW);
        cow.setHealth(17);
        data(cow).setSatiety(50);
        ItemStack wheat = new ItemStack(Items.WHEAT, 3);

        // Worked case: health 17 plus a heal of 5 would be 22 and is capped at the maximum 20;
        // satiety 50 rises by 20 to 70; one of three wheat is used.
        feed(cow, wheat);

        assertEquals(20, cow.getHealth(), "healAmount 5, up to max health");
        assertEquals(70, data(cow).getSatiety());
        assertEquals(2, wheat.getCount());
        assertTrue(level.getPlayedSounds().contains(SoundEvents.GENERIC_EAT));
        assertEquals(14, level.getParticleCount(ParticleTypes.HEART), "7 when tamed, 7 when fed");
        assertFalse(data(cow).isSitting(), "feeding does not also sit the pet");
    }

    @Test
    void satietyFallsOverServerTicksAndTheOwnerIsTold() throws Exception {
        config("""
                [satiety]
                satietyConsumptionPerSecond = 10.0
                """);
        start();
        Cow cow = tame(EntityType.COW);
        // At 10 points a second, 60 ticks (3 s) leave about 70, above the hungry line, so no
        // message yet; after 160 ticks (8 s) satiety is under 50 and one yellow hungry message has
        // arrived.
        tick(60);
        assertTrue(data(cow).getSatiety() < 100);
        assertTrue(messages("is hungry.").isEmpty());

        tick(100);
        assertTrue(data(cow).getSatiety() < 50, "" + data(cow).getSatiety());
        assertEquals(1, messages("is hungry.").size(), chat().toString());
        assertEquals("Cow is hungry.", messages("is hungry.").get(0).getString());
        assertEquals(ChatFormatting.YELLOW, messages("is hungry.").get(0).getStyle().getColor());

        // By 280 ticks (14 s) the drain has reached 0 and stops there; the hungry message is not
        // repeated within its cooldown, and one red starving message follows.
        tick(120);
        assertEquals(0, data(cow).getSatiety());
        assertEquals(1, messages("is hungry.").size(), "once per satietyMessageCooldown");
        assertEquals(List.of("Cow is starving!"), messages("is starving!").stream().map(Component::getString).toList());
        assertEquals(ChatFormatting.RED, messages("is starving!").get(0).getStyle().getColor());
    }

    @Test
    void aHurtPetHealsOverServerTicks() {
        start();
        Cow cow = tame(EntityType.COW);
        cow.setHealth(10);
        // The first 20 ticks settle the pet; the next 220 ticks are 11 s, enough for one step at
        // the 10 s cooldown but not for two.
        tick(20);
        float before = cow.getHealth();
        tick(220);
        assertEquals(before + 1, cow.getHealth(), "1 health per healthRegenCooldown (10 s)");
    }

    @Test
    void feedingRefusals() throws Exception {
        // Each mapping pairs an entity type with an item; the pig's entry carries a capitalised
        // item name, and the cow's entry maps to wheat.
        config("[food]\nfoodMappings = [\"minecraft:pig=minecraft:Carrot\", \"minecraft:cow=minecraft:wheat\"]\n");
        start();
        Cow cow = tame(EntityType.COW);
        ItemStack wheat = new ItemStack(Items.WHEAT, 3);
        // A full, unhurt pet refuses the wheat; at satiety 90 one wheat brings it to the cap of
        // 100.
        feed(cow, wheat);
        assertEquals("Cow is not hungry.", lastChat());
        assertEquals(3, wheat.getCount(), "a full, unhurt pet eats nothing");
        data(cow).setSatiety(90);
        feed(cow, wheat);
        assertEquals(100, data(cow).getSatiety(), "an unhurt pet below satietyMax eats");
        assertEquals(2, wheat.getCount());

        cow.setHealth(10);
        ItemStack carrots = new ItemStack(Items.CARROT, 3);
        // An item that does not match the cow is not eaten, and the click falls through to
        // toggling sitting.
        feed(cow, carrots);
        assertEquals(10, cow.getHealth(), "a pig's food is not a cow's");
        assertEquals(3, carrots.getCount());
        assertTrue(data(cow).isSitting(), "so the click sits it");

        // Only the owner can feed; the second player's wheat stays untouched.
        ServerPlayer other = server.getPlayerList().login("Steve");
        ItemStack othersWheat = new ItemStack(Items.WHEAT, 3);
        other.getInventory().setItem(other.getInventory().selected, othersWheat);
        other.interactOn(cow, InteractionHand.MAIN_HAND);
        assertEquals(10, cow.getHealth(), "another player's pet is not fed");
        assertEquals(3, othersWheat.getCount());

        // In creative mode the cow still heals from 10 to 15, but the stack does not shrink.
        player.getAbilities().instabuild = true;
        feed(cow, wheat);
        assertEquals(15, cow.getHealth());
        assertEquals(2, wheat.getCount(), "nothing used in creative");

        // The bat has no mapping, so an apple from the default list heals it from 1 to 6.
        Mob bat = tame(EntityType.BAT);
        bat.setHealth(1);
        feed(bat, new ItemStack(Items.APPLE));
        assertEquals(6, bat.getHealth(), "a type without food entry eats defaultFoodItems");
    }

    @Test
    void regenTiersFollowSatiety() throws Exception {
        config("""
                [statusInitialValues]
                initialHealthRegenCooldown = 1.0
                """);
        start();
        List<Integer> satieties = List.of(60, 30, 10, 0);
        // Four cows at satiety 60, 30, 10 and 0, each left at 1 health, sample the regeneration
        // tiers.
        List<Cow> cows = satieties.stream().map(s -> {
            Cow cow = tame(EntityType.COW);
            data(cow).setSatiety(s);
            cow.setHealth(1);
            return cow;
        }).toList();
        // Clearing the tamed flag must make the level's pet tracker drop this cow during the
        // ticks.
        Cow released = tame(EntityType.COW);
        data(released).setTamed(false);
        // 320 ticks are 16 one-second cooldowns: a heal every cooldown gives 16, every second one
        // gives 8, every fourth gives 4; the delta of 1 absorbs a step landing on the boundary.
        tick(320);
        // cooldown 20 ticks x high 1 / mid 2 / low 4; none at satiety 0
        int[] expected = {16, 8, 4, 0};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], cows.get(i).getHealth() - 1, 1, "satiety " + satieties.get(i));
        }
        assertFalse(level.getData(PetAttachments.LEVEL_PET_TRACKER).hasPet(released.getUUID()));
    }

    @Test
    void hungerRules() throws Exception {
        config("""
                [satiety]
                satietyConsumptionPerSecond = 1.5
                satietyMessageCooldown = 2
                """);
        start();
        tick(20);
        Cow standing = tame(EntityType.COW);
        Cow sitting = tame(EntityType.COW);
        data(standing).setSatiety(45);
        data(sitting).setSatiety(45);
        // An empty-handed click sits the second cow, which then must not drain.
        feed(sitting, ItemStack.EMPTY);
        assertTrue(data(sitting).isSitting());
        // Worked case: 400 ticks are 20 s, so at 1.5 a second the standing cow loses 30, from 45
        // to 15; a 2 s message cooldown over 20 s allows about ten hungry messages.
        tick(400);
        assertEquals(15, data(standing).getSatiety(), 1, "1.5 a second: the rest of a point waits");
        assertEquals(45, data(sitting).getSatiety(), "sitting pets do not get hungrier");
        assertEquals(10, messages("is hungry.").size(), 1, "again after the 2 s cooldown, from the standing pet only");

        // Standing it up and ticking 2 s costs about 3 points, 45 to 42, so the time it spent
        // sitting is not charged afterwards.
        feed(sitting, ItemStack.EMPTY);
        tick(40);
        assertEquals(42, data(sitting).getSatiety(), 1, "nor for the time spent sitting once it stands");

        // The server is stopped so the new configuration is read on the next start.
        server.stop();
        config("""
                [satiety]
                enableSatietySystem = false
                """);
        start();
        Cow cow = tame(EntityType.COW);
        data(cow).setSatiety(0);
        cow.setHealth(10);
        // With satiety off, a starving cow at 10 health neither drains nor starves; 420 ticks are
        // 21 s, two steps at the 10 s cooldown, which gives 12.
        tick(420);
        assertEquals(0, data(cow).getSatiety());
        assertTrue(chat().stream().noneMatch(m -> m.endsWith("is starving!")));
        assertEquals(12, cow.getHealth(), 1, "with the satiety system off the plain cooldown applies");
    }
}
