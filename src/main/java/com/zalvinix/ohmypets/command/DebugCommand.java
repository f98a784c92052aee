/*
 * Operator-only handlers for inspecting and wiping another player's pet registry, with the target
 * chosen through a player argument. Both handlers check permission level 2 themselves and resolve
 * the target with EntityArgument before reading the registry attachment. A missing or empty
 * registry gives a zero result with a plain feedback message. Any exception raised along the way,
 * including a failed player lookup, becomes a failure message that carries the exception text.
 */
package com.zalvinix.ohmypets.command;

import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PlayerPetRegistry;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Debug commands for pet management (OP only).
 * Provides utilities for debugging and maintenance.
 */
public class DebugCommand {

    /**
     * Clears all pet records from a player's registry.
     * This allows the player to tame new pets.
     */
    public static int executeClearRegistry(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        // Check if the source has op permission (level 2)
        if (!source.hasPermission(2)) {
            // A source without the permission gets the vanilla help-failure translation rather
            // than a mod-specific key.
            source.sendFailure(Component.translatable("commands.help.failed"));
            return 0;
        }

        try {
            // getPlayer throws when the selector does not resolve to a player, and the catch below
            // turns that into a failure message.
            Player targetPlayer = EntityArgument.getPlayer(context, "player");
            PlayerPetRegistry registry = targetPlayer.getData(PetAttachments.PLAYER_PET_REGISTRY);

            // Having nothing to clear returns 0 but is sent as ordinary feedback, not as a
            // failure.
            if (registry == null || registry.getAllPets().isEmpty()) {
                source.sendSuccess(
                        () -> Component.literal(String.format("Player %s has no pet registry data to clear.",
                                targetPlayer.getName().getString())),
                        false
                );
                return 0;
            }

            // Clear all pet records
            registry.getAllPets().forEach(petInfo -> registry.removePet(petInfo.getPetUUID()));

            // Clear all pending release confirmations
            registry.clearAllReleaseConfirmations();

            // Mark as dirty and update
            registry.markDirty();
            // The registry, now emptied of records and pending release confirmations and marked
            // dirty, is stored back on the player's attachment.
            targetPlayer.setData(PetAttachments.PLAYER_PET_REGISTRY, registry);

            // The true flag also broadcasts this feedback to other operators, unlike the
            // informational messages, which pass false.
            source.sendSuccess(
                    () -> Component.literal(String.format(
                            "Cleared pet registry for player %s. They can now tame new pets.",
                            targetPlayer.getName().getString())),
                    true
            );

            // Notify the target player
            targetPlayer.displayClientMessage(
                    Component.literal("Your pet registry has been cleared by an administrator."),
                    false
            );

            // Success returns 1 whatever number of records was removed, after the target player
            // has also been told in chat.
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal("Failed to clear pet registry: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Shows detailed information about a player's pet registry.
     */
    public static int executeInfo(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        // Check if the source has op permission (level 2)
        if (!source.hasPermission(2)) {
            source.sendFailure(Component.translatable("commands.help.failed"));
            return 0;
        }

        try {
            Player targetPlayer = EntityArgument.getPlayer(context, "player");
            PlayerPetRegistry registry = targetPlayer.getData(PetAttachments.PLAYER_PET_REGISTRY);

            // An absent or empty registry yields 0 with a plain message, so no header line is
            // printed for an empty listing.
            if (registry == null || registry.getAllPets().isEmpty()) {
                source.sendSuccess(
                        () -> Component.literal(String.format(
                                "Player %s has no pets in registry.",
                                targetPlayer.getName().getString())),
                        false
                );
                return 0;
            }

            // A header line comes first, then one line per record.
            source.sendSuccess(
                    () -> Component.literal(String.format(
                            "Pet registry for player %s:",
                            targetPlayer.getName().getString())),
                    false
            );

            // Each record becomes a line such as "  - Rex (UUID: <uuid>, Status: ALIVE)", where
            // dead pets show DEAD and a null custom name shows Unnamed.
            for (PlayerPetRegistry.PetInfo petInfo : registry.getAllPets()) {
                String status = petInfo.isDead() ? "DEAD" : "ALIVE";
                String name = petInfo.getCustomName() != null ? petInfo.getCustomName() : "Unnamed";

                // name and status are new locals on each pass, so the feedback supplier can
                // capture them.
                source.sendSuccess(
                        () -> Component.literal(String.format(
                                "  - %s (UUID: %s, Status: %s)",
                                name, petInfo.getPetUUID(), status)),
                        false
                );
            }

            // Returns 1 once the listing is sent, whatever the number of pets.
            return 1;
        } catch (Exception e) {
            // The exception text is appended so the operator sees the cause, for example a player
            // argument that matched nobody.
            source.sendFailure(Component.literal("Failed to get pet registry info: " + e.getMessage()));
            return 0;
        }
    }

}
