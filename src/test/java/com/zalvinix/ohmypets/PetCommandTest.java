/*
 * Drives the /pet command tree through the server's dispatcher, either as the player or as the
 * console, and checks the chat or console lines each subcommand prints along with the pet state it
 * changes. The player subcommands info, call, release and mute act on a nearby pet when no name is
 * given. Otherwise they act on a pet found by a part of its name, regardless of case, searched
 * only among the caller's own pets. The debug and admin branches take the owner as an argument and
 * are refused to a player without permission. The helpers tame named cows, and console() captures
 * only the lines that one command adds.
 */
package com.zalvinix.ohmypets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

class PetCommandTest extends ServerTestBase {
    /**
     * Runs a command with this player as the source, so permission checks and replies apply to
     * that player; performPrefixedCommand accepts the text with or without a leading slash, which
     * is why the tests use both forms.
     */
    private void run(ServerPlayer source, String command) {
        server.getCommands().performPrefixedCommand(source.createCommandSourceStack(), command);
    }

    /**
     * Takes the console message count before running and returns only the tail added after that
     * index, turned into plain strings, so output from earlier commands never reaches an
     * assertion.
     */
    private List<String> console(String command) {
        CommandSourceStack console = server.createCommandSourceStack();
        int before = server.getConsoleMessages().size();
        server.getCommands().performPrefixedCommand(console, command);
        List<Component> messages = server.getConsoleMessages();
        return messages.subList(before, messages.size()).stream().map(Component::getString).toList();
    }

    /**
     * The custom name is set after taming and is what the name arguments of the commands are
     * matched against.
     */
    private Cow tameCow(String name) {
        Cow cow = tame(EntityType.COW);
        cow.setCustomName(Component.literal(name));
        return cow;
    }

    /**
     * Reads the tamed flag on the mob itself; release tests check it alongside the owner's
     * registry.
     */
    private static boolean isPet(Mob mob) {
        return mob.getData(PetAttachments.PET_DATA).isTamed();
    }

    @Test
    void infoDescribesTheNearestOrTheNamedPet() {
        // The order is: no pets at all, then the nearby cow described by default, then a cow 40
        // blocks off reached only by its name.
        start();
        run(player, "/pet info");
        assertEquals("You have no pets.", lastChat());

        tameCow("Bessie");
        run(player, "/pet info");
        // Only the start is compared because the stats block goes on with further lines after
        // health.
        assertTrue(lastChat().startsWith("=== Bessie ===\nLevel: 1\nExperience: 0/50\nHealth: 20.0/20.0"), lastChat());
        Cow far = tameCow("Bella");
        far.setPos(player.getX() + 40, player.getY(), player.getZ());
        run(player, "/pet info Bella");
        assertTrue(lastChat().startsWith("=== Bella ==="), lastChat());

        // The call brings the far cow beside the player; moving the player 40 blocks back then
        // leaves every pet outside the 32-block range an unnamed info searches.
        run(player, "/pet call");
        player.setPos(player.getX() - 40, player.getY(), player.getZ());
        run(player, "/pet info");
        assertEquals("None of your pets is within 32 blocks.", lastChat());
    }

    @Test
    void callBringsEveryCallablePet() {
        start();
        Cow far = tameCow("Bessie");
        far.setPos(player.getX() + 20, player.getY(), player.getZ());
        Cow sitting = tameCow("Bella");
        hold(ItemStack.EMPTY);
        // An empty-handed click by the owner sits the cow, and two ticks let it mount its dummy;
        // the call must still count it, stand it up and dismount it.
        player.interactOn(sitting, InteractionHand.MAIN_HAND);
        tick(2);
        assertTrue(sitting.isPassenger(), "sits on its dummy");

        run(player, "/pet call");
        assertEquals("Called 2 pets.", lastChat());
        // 25 is a squared distance, so the called pet must end within 5 blocks.
        assertTrue(far.distanceToSqr(player) < 25, "the far pet came");
        assertFalse(sitting.getData(PetAttachments.PET_DATA).isSitting(), "the sitting pet stood up");
        assertFalse(sitting.isPassenger());

        // A zombie riding the first cow makes that cow refuse a named call, while the second, now
        // standing, still comes.
        Zombie rider = spawn(EntityType.ZOMBIE, 3, 3);
        rider.startRiding(far, true);
        run(player, "/pet call Bessie");
        assertEquals("Bessie is riding or being ridden and cannot come.", lastChat());
        run(player, "/pet call Bella");
        assertEquals("Bella is coming.", lastChat());
    }

    @Test
    void releaseAsksFirstThenReleases() throws Exception {
        // A one-second confirmation window keeps the timeout case short.
        config("""
                [release]
                confirmationTime = 1
                """);
        start();
        Cow cow = tameCow("Bessie");
        // The first run only arms the confirmation and the cow stays a pet; the second run within
        // the window releases it and empties the owner's registry.
        run(player, "/pet release Bessie");
        assertEquals("Run the command again within 1 seconds to release Bessie.", lastChat());
        assertTrue(isPet(cow));
        run(player, "/pet release Bessie");
        assertEquals("Bessie has been released.", lastChat());
        assertFalse(isPet(cow));
        assertTrue(player.getData(PetAttachments.PLAYER_PET_REGISTRY).getAllPets().isEmpty());

        tameCow("Bella");
        run(player, "/pet release Bella");
        // 1100 ms of real time passes the 1 s window, so the next run arms a fresh confirmation
        // instead of releasing.
        Thread.sleep(1100);
        run(player, "/pet release Bella");
        assertEquals("Run the command again within 1 seconds to release Bella.", lastChat(), "the window has passed");
    }

    @Test
    void muteTogglesTheNearestOrNamedPet() {
        start();
        Cow cow = tameCow("Bessie");
        // With no name, mute toggles the nearby cow; the named run toggles the same cow back.
        run(player, "/pet mute");
        assertEquals("Bessie is muted.", lastChat());
        assertTrue(cow.getData(PetAttachments.PET_DATA).isMuted());
        run(player, "/pet mute Bessie");
        assertEquals("Bessie is no longer muted.", lastChat());
        assertFalse(cow.getData(PetAttachments.PET_DATA).isMuted());
    }

    @Test
    void debugListsAndClearsARegistry() {
        start();
        // The registry line reads Unnamed although the cow is named right after taming, and shows
        // status ALIVE.
        Cow cow = tameCow("Bessie");
        assertEquals(List.of("Pet registry for player Alex:", "  - Unnamed (UUID: " + cow.getUUID() + ", Status: ALIVE)"),
                console("pet debug info Alex"));

        // Clearing answers the console and also tells the owner in chat; a later info then reports
        // an empty registry.
        assertEquals(List.of("Cleared pet registry for player Alex. They can now tame new pets."),
                console("pet debug clear_registry Alex"));
        assertTrue(player.getData(PetAttachments.PLAYER_PET_REGISTRY).getAllPets().isEmpty());
        assertEquals("Your pet registry has been cleared by an administrator.", lastChat());
        assertEquals(List.of("Player Alex has no pets in registry."), console("pet debug info Alex"));
    }

    @Test
    void adminCommandsActOnAnotherPlayersPets() {
        start();
        Cow cow = tameCow("Bessie");
        // Admin commands from the console name the owner first and then optionally a pet; muting
        // or releasing this way also tells the owner in chat.
        assertEquals("Pets of Alex:", console("pet admin info Alex").get(0));
        assertTrue(console("pet admin info Alex Bessie").get(0).startsWith("=== Bessie ==="));

        assertEquals(List.of("Muted Bessie of Alex."), console("pet admin mute Alex Bessie"));
        assertEquals("An admin muted your pet Bessie.", lastChat());
        assertTrue(cow.getData(PetAttachments.PET_DATA).isMuted());

        // At 30 blocks the cow is outside the 5-block check, so the bulk tp has a pet to move; the
        // named tp then reports on the same cow.
        cow.setPos(player.getX() + 30, player.getY(), player.getZ());
        assertEquals(List.of("Brought 1 pets to Alex."), console("pet admin tp Alex"));
        assertTrue(cow.distanceToSqr(player) < 25);
        assertEquals(List.of("Brought Bessie to Alex."), console("pet admin tp Alex Bessie"));

        // tphere needs a player source, so the console is refused; an opped second player 30
        // blocks off runs it instead, and its replies are read from that player's own received
        // messages.
        assertEquals(List.of("Only a player can bring pets to themselves."), console("pet admin tphere Alex"));
        ServerPlayer admin = server.getPlayerList().login("Steve");
        server.getPlayerList().op(admin);
        admin.setPos(player.getX() - 30, player.getY(), player.getZ());
        run(admin, "pet admin tphere Alex");
        assertEquals("Brought 1 pets of Alex to you.", admin.getReceivedMessages().get(admin.getReceivedMessages().size() - 1).getString());
        assertTrue(cow.distanceToSqr(admin) < 25);
        run(admin, "pet admin tphere Alex Bessie");
        assertEquals("Brought Bessie of Alex to you.", admin.getReceivedMessages().get(admin.getReceivedMessages().size() - 1).getString());

        assertEquals(List.of("Released Bessie of Alex."), console("pet admin release Alex Bessie"));
        assertEquals("An admin released your pet Bessie.", lastChat());
        assertFalse(isPet(cow));
    }

    @Test
    void refusals() {
        start();
        // Subcommands meant for players refuse the console source.
        assertEquals(List.of("Only a player can use this command."), console("pet info"));
        tameCow("Bessie");

        // Without permission the debug and admin branches are not offered to the player, so the
        // dispatcher answers with its parse error rather than any registry output.
        run(player, "pet debug info Alex");
        assertFalse(lastChat().startsWith("Pet registry"), "a player without permission cannot use debug");
        assertTrue(lastChat().startsWith("Incorrect argument for command"), lastChat());
        run(player, "pet admin info Alex");
        assertTrue(lastChat().startsWith("Incorrect argument for command"), "nor admin");

        // An unknown owner surfaces the player lookup failure inside the command's message, and an
        // unknown pet name is reported together with the owner.
        assertEquals(List.of("Failed to get pet info: No player was found"), console("pet admin info Nobody"));
        assertEquals(List.of("Cannot find a pet named Rex owned by Alex."), console("pet admin info Alex Rex"));
    }

    @Test
    void petsAreFoundByPartOfTheirNameAndOnlyAmongTheOwnersPets() {
        start();
        tameCow("Bessie");
        Cow far = tameCow("Bella");
        far.setPos(player.getX() + 40, player.getY(), player.getZ());
        // The lowercase part finds the capitalised cow 40 blocks away, so matching ignores case
        // and is not limited to nearby pets.
        run(player, "/pet info bel");
        assertTrue(lastChat().startsWith("=== Bella ==="), lastChat());
        run(player, "/pet info rex");
        assertEquals("Cannot find a pet named rex.", lastChat());

        // The second player attacks a one-health zombie with a lead in hand and a golden apple
        // carried, and the zombie is then named Rex; the first player's info and mute must still
        // find no such pet.
        ServerPlayer other = server.getPlayerList().login("Steve");
        Zombie rex = spawn(EntityType.ZOMBIE, 2, 0);
        rex.setHealth(1);
        other.getInventory().setItem(other.getInventory().selected, new ItemStack(net.minecraft.world.item.Items.LEAD));
        other.getInventory().add(new ItemStack(net.minecraft.world.item.Items.GOLDEN_APPLE));
        other.attack(rex);
        rex.setCustomName(Component.literal("Rex"));
        run(player, "/pet info Rex");
        assertEquals("Cannot find a pet named Rex.", lastChat());
        run(player, "/pet mute Rex");
        assertEquals("Cannot find a pet named Rex.", lastChat());
    }
}
