package com.zalvinix.ohmypets.event;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.pet.PlayerPetRegistry;
import com.zalvinix.ohmypets.util.PetUtils;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Handles death messages for pets.
 * Listens for LivingDeathEvent and sends death messages similar to player death messages.
 * Also marks dead pets for respawn or removes them from the owner's registry.
 */
@EventBusSubscriber(modid = "ohmypets")
public class PetDeathMessageHandler {
    
    /**
     * Called when an entity dies.
     * If it's a pet, sends a death message and updates the owner's pet registry.
     */
    @SubscribeEvent
    public static void onPetDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        
        // Check if this is a pet
        if (!PetUtils.isPet(mob)) return;
        
        // Get the owner
        Optional<Player> ownerOptional = PetUtils.getOwner(mob);
        // With the owner offline, nothing happens: no message is sent, and the pet is neither
        // marked dead nor removed from the registry.
        if (ownerOptional.isEmpty()) return;
        
        Player owner = ownerOptional.get();
        // The registry is attached to the server player, so a non-server player instance cannot be
        // handled.
        if (!(owner instanceof ServerPlayer serverPlayer)) return;
        
        // Get the player's pet registry
        PlayerPetRegistry registry = serverPlayer.getData(PetAttachments.PLAYER_PET_REGISTRY);
        if (registry == null) return;
        
        // Check if pet respawn is enabled
        boolean respawnEnabled = Config.ENABLE_PET_RESPAWN.get();
        
        if (respawnEnabled) {
            // Get the pet data
            PetData petData = mob.getData(PetAttachments.PET_DATA);
            // Only this branch checks for tameness; an untamed pet here gets no death message and
            // no registry change.
            if (petData == null || !petData.isTamed()) return;
            
            // Serialize pet data
            CompoundTag nbt = new CompoundTag();
            // Snapshot of the pet's state at death, stored with the dead entry so the pet can be
            // rebuilt later.
            mob.saveWithoutId(nbt);
            // Null when the pet has no custom name.
            String customName = mob.hasCustomName() ? mob.getCustomName().getString() : null;
            
            // Broadcast death message if enabled (before marking as dead)
            if (Config.SHOW_DEATH_MESSAGES.get()) {
                Component deathMessage = event.getSource().getLocalizedDeathMessage(mob);
                
                if (Config.BROADCAST_DEATH_MESSAGES.get()) {
                    // Broadcast to all players on the server
                    MinecraftServer server = mob.getServer();
                    if (server != null) {
                        server.getPlayerList().broadcastSystemMessage(deathMessage, false);
                    }
                } else {
                    // Only show to owner
                    serverPlayer.sendSystemMessage(deathMessage);
                }
            }
            
            // Mark the pet as dead instead of removing it
            // Get pet level for respawn time calculation
            int petLevel = petData.getLevel();
            // The registry is written back after mutation so the player attachment holds the dead
            // entry.
            registry.markPetAsDead(mob.getUUID(), mob.getType(), nbt, customName, petLevel);
            serverPlayer.setData(PetAttachments.PLAYER_PET_REGISTRY, registry);
            
            // Calculate respawn time based on pet level
            int respawnTimeSeconds = Config.PET_RESPAWN_FIXED_TIME.get() + 
                                   (Config.PET_RESPAWN_LEVEL_MULTIPLIER.get() * petLevel);
            
            OhMyPets.LOGGER.debug("Marked pet {} (level {}) as dead for player {} (will respawn in {} seconds)", 
                mob.getUUID(), petLevel, serverPlayer.getName().getString(), respawnTimeSeconds);
            
            // Notify the player that the pet will respawn
            Component petName = PetUtils.getPetDisplayName(mob);
            
            // Format the respawn time message
            Component respawnMessage;
            // Example: 45 s uses the seconds key, 120 s uses the minutes key with 2, and 80 s uses
            // the minutes-and-seconds key with 1 and 20.
            if (respawnTimeSeconds < 60) {
                // Less than a minute - show only seconds
                respawnMessage = Component.translatable(
                    "ohmypets.message.pet_will_respawn_seconds",
                    petName,
                    respawnTimeSeconds
                );
            } else {
                // A minute or more - show minutes and seconds
                int minutes = respawnTimeSeconds / 60;
                int seconds = respawnTimeSeconds % 60;
                
                if (seconds == 0) {
                    // Exact minutes
                    respawnMessage = Component.translatable(
                        "ohmypets.message.pet_will_respawn_minutes",
                        petName,
                        minutes
                    );
                } else {
                    // Minutes and seconds
                    respawnMessage = Component.translatable(
                        "ohmypets.message.pet_will_respawn_minutes_seconds",
                        petName,
                        minutes,
                        seconds
                    );
                }
            }
            serverPlayer.sendSystemMessage(respawnMessage);
        } else {
            // Respawn is disabled - remove pet from registry permanently
            registry.removePet(mob.getUUID());
            serverPlayer.setData(PetAttachments.PLAYER_PET_REGISTRY, registry);
            
            OhMyPets.LOGGER.debug("Removed pet {} from player {}'s registry due to death", 
                mob.getUUID(), serverPlayer.getName().getString());
            
            // Broadcast death message if enabled
            if (Config.SHOW_DEATH_MESSAGES.get()) {
                Component deathMessage = event.getSource().getLocalizedDeathMessage(mob);
                
                if (Config.BROADCAST_DEATH_MESSAGES.get()) {
                    // Broadcast to all players on the server
                    MinecraftServer server = mob.getServer();
                    if (server != null) {
                        server.getPlayerList().broadcastSystemMessage(deathMessage, false);
                    }
                } else {
                    // Only show to owner
                    serverPlayer.sendSystemMessage(deathMessage);
                }
            }
        }
    }
}
