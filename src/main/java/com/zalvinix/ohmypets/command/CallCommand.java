/*
 * Brigadier handlers that summon the executing player's pets, either all at once or one chosen by
 * name. Each handler rejects sources that are not players and reads the player's pet registry
 * attachment. It stops early when the registry holds no records, then passes the actual calling to
 * PetCommandUtils. It reports the outcome to the player through translatable messages, and a
 * return value of zero means nothing was called.
 */
package com.zalvinix.ohmypets.command;

import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PlayerPetRegistry;
import com.zalvinix.ohmypets.util.PetCommandUtils;
import com.zalvinix.ohmypets.util.PetUtils;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Commands for calling pets.
 */
public class CallCommand {

    /**
     * Returns the number of pets that PetCommandUtils actually called. With five registered pets
     * of which two could be called, the command result is 2, and every failure path returns 0.
     */
    public static int executeCallAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        // Sources without a player entity, such as the server console, get a failure instead of a
        // chat message.
        if (!(source.getEntity() instanceof Player player)) {
            source.sendFailure(Component.translatable("ohmypets.command.player_only"));
            return 0;
        }

        PlayerPetRegistry registry = player.getData(PetAttachments.PLAYER_PET_REGISTRY);

        // An empty registry is checked apart from a zero call count, so the player can tell having
        // no pets from having pets that could not be called.
        if (registry.getAllPets().isEmpty()) {
            player.displayClientMessage(Component.translatable("ohmypets.command.no_pets"), false);
            return 0;
        }

        int calledCount = PetCommandUtils.callAllPets(player);

        if (calledCount == 0) {
            player.displayClientMessage(Component.translatable("ohmypets.command.no_callable_pets"), false);
            return 0;
        }

        player.displayClientMessage(Component.translatable("ohmypets.command.pets_called", calledCount), false);
        OhMyPets.LOGGER.debug("Player {} called {} pets", player.getName().getString(), calledCount);

        return calledCount;
    }

    /**
     * Calls the single pet matched by the petname argument and returns 1 on success or 0
     * otherwise.
     */
    public static int executeCallOne(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (!(source.getEntity() instanceof Player player)) {
            source.sendFailure(Component.translatable("ohmypets.command.player_only"));
            return 0;
        }

        PlayerPetRegistry registry = player.getData(PetAttachments.PLAYER_PET_REGISTRY);

        if (registry.getAllPets().isEmpty()) {
            player.displayClientMessage(Component.translatable("ohmypets.command.no_pets"), false);
            return 0;
        }

        // The name lookup runs only once the registry is known to be non-empty, and the name as
        // typed is echoed back in the not-found message.
        String petName = StringArgumentType.getString(context, "petname");
        Optional<Mob> foundPet = PetCommandUtils.findPetByName(player, petName);

        if (foundPet.isEmpty()) {
            player.displayClientMessage(Component.translatable("ohmypets.command.pet_not_found", petName), false);
            return 0;
        }

        Mob pet = foundPet.get();
        // The display name is resolved before the call so both the refusal and the success message
        // can show it.
        Component petDisplayName = PetUtils.getPetDisplayName(pet);

        boolean success = PetCommandUtils.callPet(pet, player);

        // A false result from callPet is reported with the pet_riding message rather than a
        // generic failure.
        if (!success) {
            player.displayClientMessage(Component.translatable("ohmypets.command.pet_riding", petDisplayName), false);
            return 0;
        }

        player.displayClientMessage(Component.translatable("ohmypets.command.pet_called", petDisplayName), false);
        OhMyPets.LOGGER.debug("Player {} called pet {} (name: {})",
                player.getName().getString(),
                pet.getUUID(),
                petName);

        return 1;
    }
}
