package com.zalvinix.ohmypets.command;

import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.entity.SittingDummyEntity;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.pet.PlayerPetRegistry;
import com.zalvinix.ohmypets.util.PetCommandUtils;
import com.zalvinix.ohmypets.util.PetUtils;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Generic admin commands for operators (OP level 2).
 * Operates on any player specified by the <player> argument.
 */
public class AdminCommand {

    /**
     * Same level that DebugCommand checks with a literal 2. Every handler here tests it itself, so
     * a lower-level source is always refused with the vanilla "commands.help.failed" message.
     */
    private static final int REQUIRED_PERMISSION_LEVEL = 2;

    /**
     * Sends the failure message itself when the check fails, so callers only need to return 0.
     */
    private static boolean hasPermission(CommandSourceStack source) {
        if (!source.hasPermission(REQUIRED_PERMISSION_LEVEL)) {
            source.sendFailure(Component.translatable("commands.help.failed"));
            return false;
        }
        return true;
    }

    /**
     * Returns null both when the attachment is missing and when it holds no pets. The failure
     * message is already sent in either case, so callers return 0 without adding one.
     */
    private static PlayerPetRegistry getRegistryOrNull(CommandSourceStack source, Player targetPlayer) {
        PlayerPetRegistry registry = targetPlayer.getData(PetAttachments.PLAYER_PET_REGISTRY);
        if (registry == null || registry.getAllPets().isEmpty()) {
            source.sendFailure(Component.translatable("ohmypets.command.admin.no_pets",
                    targetPlayer.getName().getString()));
            return null;
        }
        return registry;
    }

    // ==================== Info ====================

    public static int executeInfo(com.mojang.brigadier.context.CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (!hasPermission(source)) return 0;

        try {
            // Throws when no single player matches the selector. The method's catch-all below
            // reports that as "Failed to get pet info" with the exception text.
            Player targetPlayer = EntityArgument.getPlayer(context, "player");
            PlayerPetRegistry registry = getRegistryOrNull(source, targetPlayer);
            if (registry == null) return 0;

            source.sendSuccess(() -> Component.translatable("ohmypets.command.admin.info_header",
                    targetPlayer.getName().getString()), false);

            // Lists every registry record, dead ones included. Status, name and level come from
            // the record, not from a live entity.
            for (PlayerPetRegistry.PetInfo petInfo : registry.getAllPets()) {
                String status = petInfo.isDead() ? "DEAD" : "ALIVE";
                // A record with no custom name is listed as "Unnamed".
                String name = petInfo.getCustomName() != null ? petInfo.getCustomName() : "Unnamed";
                int level = petInfo.getPetLevel();
                source.sendSuccess(() -> Component.literal(
                        String.format("  - %s (Lv.%d, %s)", name, level, status)), false);
            }

            // Succeeds with 1 whatever the number of pets listed.
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal("Failed to get pet info: " + e.getMessage()));
            return 0;
        }
    }

    public static int executeInfoWithName(com.mojang.brigadier.context.CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (!hasPermission(source)) return 0;

        try {
            Player targetPlayer = EntityArgument.getPlayer(context, "player");
            PlayerPetRegistry registry = getRegistryOrNull(source, targetPlayer);
            if (registry == null) return 0;

            String petName = StringArgumentType.getString(context, "petname");
            // Looks only among the target player's pets. An empty result means no pet of that
            // player has this name.
            Optional<Mob> foundPet = PetCommandUtils.findPetByName(targetPlayer, petName);

            if (foundPet.isEmpty()) {
                source.sendFailure(Component.translatable("ohmypets.command.admin.pet_not_found",
                        petName, targetPlayer.getName().getString()));
                return 0;
            }

            // Built before the lambda so the sent message carries this already formatted
            // component.
            Component petInfo = PetCommandUtils.formatPetInfo(foundPet.get(), targetPlayer);
            source.sendSuccess(() -> petInfo, false);
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal("Failed to get pet info: " + e.getMessage()));
            return 0;
        }
    }

    // ==================== Release ====================

    public static int executeRelease(com.mojang.brigadier.context.CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (!hasPermission(source)) return 0;

        try {
            Player targetPlayer = EntityArgument.getPlayer(context, "player");
            PlayerPetRegistry registry = getRegistryOrNull(source, targetPlayer);
            if (registry == null) return 0;

            String petName = StringArgumentType.getString(context, "petname");
            Optional<Mob> foundPet = PetCommandUtils.findPetByName(targetPlayer, petName);

            if (foundPet.isEmpty()) {
                source.sendFailure(Component.translatable("ohmypets.command.admin.pet_not_found",
                        petName, targetPlayer.getName().getString()));
                return 0;
            }

            Mob pet = foundPet.get();
            // Taken before releasePet, so both messages use the name as it was while the pet was
            // still owned.
            Component petDisplayName = PetUtils.getPetDisplayName(pet);

            PetUtils.releasePet(pet, targetPlayer);

            // Passing true lets the vanilla command feedback broadcast this action to other
            // operators. The target player is told separately below.
            source.sendSuccess(() -> Component.translatable("ohmypets.command.admin.release_success",
                    targetPlayer.getName().getString(), petDisplayName), true);
            targetPlayer.displayClientMessage(
                    Component.translatable("ohmypets.command.admin.release_notify", petDisplayName), false);

            // Logged by UUID so the entry stays unambiguous when pets share a name.
            OhMyPets.LOGGER.info("Admin {} released pet {} of player {}",
                    source.getTextName(), pet.getUUID(), targetPlayer.getName().getString());

            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal("Failed to release pet: " + e.getMessage()));
            return 0;
        }
    }

    // ==================== TP (All) ====================

    public static int executeTp(com.mojang.brigadier.context.CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (!hasPermission(source)) return 0;

        try {
            Player targetPlayer = EntityArgument.getPlayer(context, "player");
            PlayerPetRegistry registry = getRegistryOrNull(source, targetPlayer);
            if (registry == null) return 0;

            // A zero count covers both pets that cannot be called and pets that are mounted.
            // Either way it is reported as a failure rather than a success of 0.
            int calledCount = PetCommandUtils.callAllPets(targetPlayer);

            if (calledCount == 0) {
                source.sendFailure(Component.translatable("ohmypets.command.admin.no_callable_pets",
                        targetPlayer.getName().getString()));
                return 0;
            }

            source.sendSuccess(() -> Component.translatable("ohmypets.command.admin.tp_all_success",
                    calledCount, targetPlayer.getName().getString()), true);

            // Returns the count rather than 1, so the command result shows how many pets came.
            return calledCount;
        } catch (Exception e) {
            source.sendFailure(Component.literal("Failed to teleport pets: " + e.getMessage()));
            return 0;
        }
    }

    // ==================== TP (One) ====================

    public static int executeTpWithName(com.mojang.brigadier.context.CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (!hasPermission(source)) return 0;

        try {
            Player targetPlayer = EntityArgument.getPlayer(context, "player");
            PlayerPetRegistry registry = getRegistryOrNull(source, targetPlayer);
            if (registry == null) return 0;

            String petName = StringArgumentType.getString(context, "petname");
            Optional<Mob> foundPet = PetCommandUtils.findPetByName(targetPlayer, petName);

            if (foundPet.isEmpty()) {
                source.sendFailure(Component.translatable("ohmypets.command.admin.pet_not_found",
                        petName, targetPlayer.getName().getString()));
                return 0;
            }

            Mob pet = foundPet.get();
            Component petDisplayName = PetUtils.getPetDisplayName(pet);

            // Brings the pet to its owner, not to the admin. False means the pet is riding or
            // being ridden and stays where it is.
            boolean success = PetCommandUtils.callPet(pet, targetPlayer);

            if (!success) {
                source.sendFailure(Component.translatable("ohmypets.command.pet_riding", petDisplayName));
                return 0;
            }

            source.sendSuccess(() -> Component.translatable("ohmypets.command.admin.tp_success",
                    targetPlayer.getName().getString(), petDisplayName), true);

            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal("Failed to teleport pet: " + e.getMessage()));
            return 0;
        }
    }

    // ==================== Mute ====================

    public static int executeMuteWithName(com.mojang.brigadier.context.CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (!hasPermission(source)) return 0;

        try {
            Player targetPlayer = EntityArgument.getPlayer(context, "player");
            PlayerPetRegistry registry = getRegistryOrNull(source, targetPlayer);
            if (registry == null) return 0;

            String petName = StringArgumentType.getString(context, "petname");
            Optional<Mob> foundPet = PetCommandUtils.findPetByName(targetPlayer, petName);

            if (foundPet.isEmpty()) {
                source.sendFailure(Component.translatable("ohmypets.command.admin.pet_not_found",
                        petName, targetPlayer.getName().getString()));
                return 0;
            }

            Mob pet = foundPet.get();
            Component petDisplayName = PetUtils.getPetDisplayName(pet);

            PetData petData = pet.getData(PetAttachments.PET_DATA);
            // Flips the current state, so running the command twice restores the original setting.
            boolean newMuted = !petData.isMuted();
            petData.setMuted(newMuted);
            pet.setData(PetAttachments.PET_DATA, petData);

            if (newMuted) {
                source.sendSuccess(() -> Component.translatable("ohmypets.command.admin.mute_enabled",
                        targetPlayer.getName().getString(), petDisplayName), true);
                targetPlayer.displayClientMessage(
                        Component.translatable("ohmypets.command.admin.mute_notify_enabled", petDisplayName), false);
            } else {
                source.sendSuccess(() -> Component.translatable("ohmypets.command.admin.mute_disabled",
                        targetPlayer.getName().getString(), petDisplayName), true);
                targetPlayer.displayClientMessage(
                        Component.translatable("ohmypets.command.admin.mute_notify_disabled", petDisplayName), false);
            }

            OhMyPets.LOGGER.info("Admin {} toggled mute ({}) for pet {} of player {}",
                    source.getTextName(), newMuted, pet.getUUID(), targetPlayer.getName().getString());

            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal("Failed to toggle mute: " + e.getMessage()));
            return 0;
        }
    }

    // ==================== TPHere (All) ====================

    public static int executeTpHere(com.mojang.brigadier.context.CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (!hasPermission(source)) return 0;

        // Checked before any argument parsing. The console and command blocks have no player
        // position to bring pets to.
        if (!(source.getEntity() instanceof Player adminPlayer)) {
            source.sendFailure(Component.translatable("ohmypets.command.admin.tphere_player_only"));
            return 0;
        }

        try {
            Player targetPlayer = EntityArgument.getPlayer(context, "player");
            PlayerPetRegistry registry = getRegistryOrNull(source, targetPlayer);
            if (registry == null) return 0;

            // Only living pets are considered. The count below therefore leaves out dead registry
            // entries.
            List<Mob> alivePets = PetCommandUtils.getAllAlivePets(targetPlayer);
            int teleportedCount = 0;

            for (Mob pet : alivePets) {
                PetData petData = pet.getData(PetAttachments.PET_DATA);

                // Handle mounted pets: riding something or being ridden
                if (pet.isVehicle() || pet.isPassenger()) {
                    // If sitting on a dummy, dismount and clear sitting state
                    if (petData.isSitting() && pet.isPassenger() && pet.getVehicle() instanceof SittingDummyEntity) {
                        pet.stopRiding();
                        // Clears the sit flag together with the dismount, so the pet does not
                        // arrive still marked as sitting with no dummy under it.
                        petData.setSitting(false);
                        pet.setData(PetAttachments.PET_DATA, petData);
                    } else {
                        continue;
                    }
                }

                // The admin, not the target player, is passed here. The pets land at the admin's
                // position.
                PetUtils.teleportToOwner(pet, adminPlayer);
                teleportedCount++;
            }

            // Zero when the player has no living pets or every one of them was mounted on
            // something other than a dummy.
            if (teleportedCount == 0) {
                source.sendFailure(Component.translatable("ohmypets.command.admin.no_callable_pets",
                        targetPlayer.getName().getString()));
                return 0;
            }

            // Effectively final copy, because the lambda cannot capture the counter that the loop
            // incremented.
            int count = teleportedCount;
            source.sendSuccess(() -> Component.translatable("ohmypets.command.admin.tphere_all_success",
                    count, targetPlayer.getName().getString()), true);

            return teleportedCount;
        } catch (Exception e) {
            source.sendFailure(Component.literal("Failed to teleport pets: " + e.getMessage()));
            return 0;
        }
    }

    // ==================== TPHere (One) ====================

    public static int executeTpHereWithName(com.mojang.brigadier.context.CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        if (!hasPermission(source)) return 0;

        if (!(source.getEntity() instanceof Player adminPlayer)) {
            source.sendFailure(Component.translatable("ohmypets.command.admin.tphere_player_only"));
            return 0;
        }

        try {
            Player targetPlayer = EntityArgument.getPlayer(context, "player");
            PlayerPetRegistry registry = getRegistryOrNull(source, targetPlayer);
            if (registry == null) return 0;

            String petName = StringArgumentType.getString(context, "petname");
            Optional<Mob> foundPet = PetCommandUtils.findPetByName(targetPlayer, petName);

            if (foundPet.isEmpty()) {
                source.sendFailure(Component.translatable("ohmypets.command.admin.pet_not_found",
                        petName, targetPlayer.getName().getString()));
                return 0;
            }

            Mob pet = foundPet.get();
            Component petDisplayName = PetUtils.getPetDisplayName(pet);

            // If sitting, unsit first; a pet that rides or is ridden stays
            if (!PetCommandUtils.callPet(pet, adminPlayer)) {
                source.sendFailure(Component.translatable("ohmypets.command.pet_riding", petDisplayName));
                return 0;
            }

            source.sendSuccess(() -> Component.translatable("ohmypets.command.admin.tphere_success",
                    targetPlayer.getName().getString(), petDisplayName), true);

            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal("Failed to teleport pet: " + e.getMessage()));
            return 0;
        }
    }

}
