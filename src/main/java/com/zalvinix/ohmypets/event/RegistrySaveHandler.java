package com.zalvinix.ohmypets.event;

import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PlayerPetRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Handles saving player pet registries on various events:
 * - Player disconnect
 * - Server shutdown
 * - Periodic auto-save of modified registries
 */
@EventBusSubscriber(modid = "ohmypets")
public class RegistrySaveHandler {
    /**
     * The counter counts ticks, so under lag the real interval is longer than 5 minutes.
     */
    private static final int AUTO_SAVE_INTERVAL = 6000; // 5 minutes at 20 TPS
    private static int tickCounter = 0;

    /**
     * Save player's pet registry when they disconnect.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Logout always stores the registry, even if it is not dirty.
            saveRegistry(player, "logout");
        }
    }

    /**
     * Save registries for all players when server is stopping.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        OhMyPets.LOGGER.info("Server stopping, saving all player pet registries");

        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            saveRegistry(player, "server shutdown");
        }
    }

    /**
     * Periodic auto-save for player pet registries.
     * Only saves registries that have been modified since the last save.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        tickCounter++;

        if (tickCounter < AUTO_SAVE_INTERVAL) {
            return;
        }

        tickCounter = 0;

        // Save all player registries that have been modified
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            PlayerPetRegistry registry = player.getData(PetAttachments.PLAYER_PET_REGISTRY);
            // Only dirty registries are saved; saveRegistry checks the dirty flag again.
            if (registry != null && registry.isDirty()) {
                saveRegistry(player, "auto-save");
            }
        }
    }

    /**
     * Helper method to store a player's registry back into its attachment.
     * Logout and shutdown always save; other reasons only save a modified (dirty) registry.
     */
    private static void saveRegistry(ServerPlayer player, String reason) {
        PlayerPetRegistry registry = player.getData(PetAttachments.PLAYER_PET_REGISTRY);
        if (registry == null) {
            return;
        }

        // For logout and server shutdown, always save to ensure data persistence
        // For other reasons (auto-save), only save if dirty
        boolean shouldSave = reason.equals("logout") || reason.equals("server shutdown") || registry.isDirty();

        if (shouldSave) {
            // Re-set the attachment so the registry is stored again
            player.setData(PetAttachments.PLAYER_PET_REGISTRY, registry);

            // Clear dirty flag after save
            registry.clearDirty();

            OhMyPets.LOGGER.debug("Saved pet registry for player {} ({}) - {} pets",
                    player.getName().getString(), reason, registry.getAllPets().size());
        }
    }
}
