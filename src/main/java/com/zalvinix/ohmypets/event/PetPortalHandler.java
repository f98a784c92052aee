package com.zalvinix.ohmypets.event;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;

/**
 * Handler for preventing pets from traveling through portals to other dimensions.
 * This prevents pets from "teleporting away" when their owner walks through a portal.
 */
@EventBusSubscriber(modid = "ohmypets")
public class PetPortalHandler {
    
    // Set to track pets that are allowed to travel once
    private static final Set<UUID> allowedTravelers = ConcurrentHashMap.newKeySet();
    
    /**
     * Allow a pet to travel to another dimension temporarily.
     * 
     * @param petUUID The UUID of the pet allowed to travel
     */
    public static void allowDimensionTravel(UUID petUUID) {
        // A pass covers one travel. The next travel attempt by this pet uses it up.
        allowedTravelers.add(petUUID);
        OhMyPets.LOGGER.debug("Temporarily allowed dimension travel for pet {}", petUUID);
    }
    
    /**
     * Prevent pets from traveling through portals to other dimensions.
     * This ensures that when a player walks through a portal, their pets stay in the original dimension.
     */
    @SubscribeEvent
    public static void onEntityTravelToDimension(EntityTravelToDimensionEvent event) {
        // If portal travel is allowed in config, don't cancel the event
        if (Config.ALLOW_PORTAL_TRAVEL.get()) {
            // With travel allowed, the set is not checked, so any pending passes stay until a
            // later blocked check.
            return;
        }
        
        // Check if the entity is a tamed pet
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        
        PetData petData = mob.getData(PetAttachments.PET_DATA);
        // Untamed mobs and mobs without pet data travel freely.
        if (petData == null || !petData.isTamed()) {
            return;
        }
        
        UUID petUUID = mob.getUUID();
        
        // If the pet is in the allowed list, permit the travel and remove from set
        if (allowedTravelers.remove(petUUID)) {
            OhMyPets.LOGGER.debug("Allowed programmatic dimension travel for pet {} to {}",
                    mob.getType().getDescription().getString(),
                    event.getDimension().location());
            return;
        }
        
        // Prevent the pet from traveling to another dimension
        event.setCanceled(true);
        
        OhMyPets.LOGGER.debug("Prevented pet {} from traveling through portal to dimension {}",
                mob.getType().getDescription().getString(),
                event.getDimension().location());
    }
}
