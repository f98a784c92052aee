package com.zalvinix.ohmypets.event;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.gui.PetInventoryMenu;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.pet.PlayerPetRegistry;
import com.zalvinix.ohmypets.util.PetCommandUtils;
import com.zalvinix.ohmypets.util.PetUtils;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Handler for pet interaction events.
 * Manages riding and sitting/standing toggle functionality.
 */
@EventBusSubscriber(modid = "ohmypets")
public class PetInteractionHandler {
    /**
     * Fixed id for the riding step-height modifier. Removing by this id before adding keeps the
     * pet at one such modifier, even across repeated rides.
     */
    private static final ResourceLocation STEP_HEIGHT_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("ohmypets", "riding_step_height");
    
    /**
     * Handle specific entity interactions (using item on entity).
     * Fires when player uses an item on an entity (vanilla behavior).
     * This is where we prevent the taming item from being used on pets.
     */
    @SubscribeEvent(priority = net.neoforged.bus.api.EventPriority.HIGHEST)
    public static void onPlayerInteractEntitySpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        // Only handle main hand interactions
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            // The event fires once per hand. Handling only the main hand keeps one click from
            // acting twice.
            return;
        }
        
        if (!(event.getTarget() instanceof Mob mob)) {
            return;
        }
        
        if (!PetUtils.isPet(mob)) {
            return;
        }
        
        Player player = event.getEntity();
        ItemStack heldItem = player.getItemInHand(event.getHand());
        
        // Allow name tags
        if (heldItem.is(Items.NAME_TAG)) {
            return;
        }
        
        // Check if player is holding the taming item (lead/modded leash)
        ResourceLocation tamingItemRL = ResourceLocation.parse(Config.TAMING_ITEM.get());
        // An id in the config that is not valid for ResourceLocation.parse throws here. The id is
        // parsed again on every click, so config changes apply at once.
        boolean holdingLead = BuiltInRegistries.ITEM.get(tamingItemRL).equals(heldItem.getItem());
        if (holdingLead) {
            // Prevent using lead on pets - cancel the event immediately
            event.setCanceled(true);
            return;
        }
        
        // For all other items, allow vanilla behavior.
        // The EntityInteract event will handle sitting/standing.
    }

    /**
     * Handle player right-clicking on entities.
     * 
     * Behavior:
     * - Wool → Toggle muting the pet
     * - Sneaking → Open the pet inventory
     * - Taming item + Saddled Pet → Ride the pet
     * - Otherwise → Toggle sitting/standing
     */
    @SubscribeEvent(priority = net.neoforged.bus.api.EventPriority.HIGHEST)
    public static void onPlayerInteractEntity(PlayerInteractEvent.EntityInteract event) {
        // Only handle main hand interactions
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        if (!(event.getTarget() instanceof Mob mob)) {
            return;
        }

        if (!PetUtils.isPet(mob)) {
            return;
        }

        Player player = event.getEntity();
        ItemStack heldItem = player.getItemInHand(event.getHand());

        // Allow name tags
        if (heldItem.is(Items.NAME_TAG)) {
            return;
        }
        
        // Skip if player is holding valid food (let PetFeedingHandler handle it)
        if (PetFeedingHandler.isValidFood(mob.getType(), heldItem)) {
            // Valid food returns before the cancel below, so feeding still reaches its own
            // handler.
            return;
        }

        // Cancel the event to prevent vanilla behavior entirely for all other items
        event.setCanceled(true);
        
        // Only execute logic on server side
        if (event.getLevel().isClientSide()) {
            // The cancel above runs on both sides, so the client also skips vanilla interaction.
            // Only the server runs the logic below.
            return;
        }

        // Verify player is the owner
        if (!PetUtils.isOwner(mob, player)) {
            // The event is already canceled, so a non-owner gets only this message and no vanilla
            // interaction.
            player.displayClientMessage(Component.translatable("OhMyPets.not_owner"), true);
            return;
        }
        
        // Handle wool mute toggle
        if (heldItem.is(ItemTags.WOOL)) {
            // Wool is checked before sneaking, so sneaking with wool toggles mute instead of
            // opening the inventory.
            PetData muteData = mob.getData(PetAttachments.PET_DATA);
            boolean newMuted = !muteData.isMuted();
            muteData.setMuted(newMuted);
            mob.setData(PetAttachments.PET_DATA, muteData);
            
            Component petName = PetUtils.getPetDisplayName(mob);
            if (newMuted) {
                player.displayClientMessage(Component.translatable("ohmypets.mute.enabled", petName), true);
            } else {
                player.displayClientMessage(Component.translatable("ohmypets.mute.disabled", petName), true);
            }
            return;
        }

        // Copy the item before we potentially mess with the inventory
        ItemStack originalStack = heldItem.copy();
        // Determine which inventory slot the item is in
        int handSlot = event.getHand() == InteractionHand.MAIN_HAND ? player.getInventory().selected : 40;

        OhMyPets.LOGGER.debug("PetInteractionHandler: Interacting with pet {} (type: {})",
                mob.getUUID(), mob.getType().getDescription().getString());

        // Get current sitting state
        PetData petData = mob.getData(PetAttachments.PET_DATA);
        OhMyPets.LOGGER.debug("PetInteractionHandler: Current sitting state: {}", petData.isSitting());

        // Check if player is shift-clicking (open pet inventory)
        if (player.isShiftKeyDown()) {
            // Open pet inventory menu
            player.openMenu(new SimpleMenuProvider(
                    (containerId, playerInventory, p) -> new PetInventoryMenu(containerId, playerInventory, mob),
                    PetUtils.getPetDisplayName(mob)
            ), buf -> buf.writeVarInt(mob.getId()));

            // Ensure player still holds the item
            player.getInventory().setItem(handSlot, originalStack);

            // Sync inventory to client
            if (player instanceof ServerPlayer serverPlayer) {
                // Container id -2 targets the player's own inventory. The client hand slot is
                // corrected whatever menu is now open.
                serverPlayer.containerMenu.broadcastChanges();
                serverPlayer.connection.send(new net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket(
                        -2, 0, handSlot, originalStack
                ));
            }

            return;
        }

        // Check if player wants to ride (holding taming item and pet has saddle)
        boolean hasSaddle = !petData.getInventory().getItem(PetData.SLOT_SADDLE).isEmpty();
        ResourceLocation tamingItemRL = ResourceLocation.parse(Config.TAMING_ITEM.get());
        boolean holdingTamingItem = BuiltInRegistries.ITEM.get(tamingItemRL).equals(heldItem.getItem());
        
        // Both a filled saddle slot and the taming item are needed. Otherwise control falls
        // through to the sit toggle.
        if (hasSaddle && holdingTamingItem) {
            // Increase step height for riding
            AttributeInstance stepHeightAttr = mob.getAttribute(Attributes.STEP_HEIGHT);
            if (stepHeightAttr != null) {
                // Save original step height if not already saved
                if (petData.getOriginalStepHeight() < 0) {
                    petData.setOriginalStepHeight((float) stepHeightAttr.getBaseValue());
                    OhMyPets.LOGGER.debug("PetInteractionHandler: Saved original step height: {}", stepHeightAttr.getBaseValue());
                }
                
                // Remove existing modifier if present
                stepHeightAttr.removeModifier(STEP_HEIGHT_MODIFIER_ID);
                
                // Calculate difference to achieve 1.0 total step height
                double currentBase = stepHeightAttr.getBaseValue();
                double targetHeight = 1.0;
                // The modifier tops the base up to exactly 1.0. A base of 0.6 adds 0.4, and a base
                // above 1.0 gives a negative amount.
                double modifierAmount = targetHeight - currentBase;
                
                AttributeModifier modifier = new AttributeModifier(
                    STEP_HEIGHT_MODIFIER_ID,
                    modifierAmount,
                    AttributeModifier.Operation.ADD_VALUE
                );
                // A permanent modifier is kept with the entity's saved attributes. It stays after
                // this call until removed by id.
                stepHeightAttr.addPermanentModifier(modifier);
                OhMyPets.LOGGER.debug("PetInteractionHandler: Added step height modifier: {} (base: {} -> target: {})", 
                    modifierAmount, currentBase, targetHeight);
            }
            
            // Unsit pet before riding
            if (petData.isSitting()) {
                // The unsit is saved before riding is tried, so it holds even if riding fails.
                petData.setSitting(false);
                mob.setData(PetAttachments.PET_DATA, petData);
                OhMyPets.LOGGER.debug("PetInteractionHandler: Unsit pet before riding");
            }
            
            // Try to make player ride the pet
            if (player.startRiding(mob)) {
                Component petName = PetUtils.getPetDisplayName(mob);
                player.displayClientMessage(Component.translatable("OhMyPets.riding", petName), true);
                
                // Ensure player still holds the item
                player.getInventory().setItem(handSlot, originalStack);
    
                // Sync inventory to client
                if (player instanceof ServerPlayer serverPlayer) {
                    serverPlayer.containerMenu.broadcastChanges();
                    serverPlayer.connection.send(new net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket(
                            -2, 0, handSlot, originalStack
                    ));
                }
                
                return;
            } else {
                // Failed to ride, remove step height modifier
                if (stepHeightAttr != null) {
                    // After a failed ride, control falls through to the sit toggle. The pet was
                    // just set standing, so it ends up sitting at its current position.
                    stepHeightAttr.removeModifier(STEP_HEIGHT_MODIFIER_ID);
                    OhMyPets.LOGGER.debug("PetInteractionHandler: Failed to ride, removed step height modifier");
                }
            }
        }

        // Toggle sitting state
        boolean newSitting = !petData.isSitting();
        OhMyPets.LOGGER.debug("PetInteractionHandler: Toggling sitting from {} to {}", petData.isSitting(), newSitting);
        // The toggle reads the state after any unsit above.
        petData.setSitting(newSitting);
        
        // Save sitting position if pet is sitting
        if (newSitting) {
            // The position is saved only when sitting down. Standing up leaves the last saved
            // position in place.
            petData.setSittingPosition(mob.getX(), mob.getY(), mob.getZ());
            OhMyPets.LOGGER.debug("PetInteractionHandler: Saved sitting position ({}, {}, {})", 
                    mob.getX(), mob.getY(), mob.getZ());
        }
        
        mob.setData(PetAttachments.PET_DATA, petData);

        // Send feedback message
        Component petName = PetUtils.getPetDisplayName(mob);
        if (newSitting) {
            OhMyPets.LOGGER.debug("PetInteractionHandler: Pet is now sitting");
            player.displayClientMessage(Component.translatable("OhMyPets.sit", petName), true);
        } else {
            OhMyPets.LOGGER.debug("PetInteractionHandler: Pet is now standing");
            player.displayClientMessage(Component.translatable("OhMyPets.stand", petName), true);
        }

        // Ensure player still holds the item (prevent accidental storage)
        player.getInventory().setItem(handSlot, originalStack);

        // Sync inventory to client
        if (player instanceof ServerPlayer serverPlayer) {
            // The held stack is put back and resent so the click does not change the player's hand
            // contents.
            serverPlayer.containerMenu.broadcastChanges();
            serverPlayer.connection.send(new net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket(
                    -2, 0, handSlot, originalStack
            ));
        }
    }

    /**
     * Handle player left-clicking on entities.
     * Taming item (lead/modded leash) + left-click shows pet stats;
     * sneaking + left-click releases pets after a confirmation.
     */
    @SubscribeEvent(priority = net.neoforged.bus.api.EventPriority.HIGHEST)
    public static void onAttackEntity(AttackEntityEvent event) {
        // Only execute logic on server side
        if (event.getEntity().level().isClientSide()) {
            // Cancellation happens only on the server. The client may still show its own attack
            // handling.
            return;
        }

        if (!(event.getTarget() instanceof Mob mob)) {
            return;
        }

        if (!PetUtils.isPet(mob)) {
            return;
        }

        Player player = event.getEntity();

        // Only works if player is the owner
        if (!PetUtils.isOwner(mob, player)) {
            // For non-owners the attack is not canceled, so they hit the pet as a normal mob.
            return;
        }

        // Check if player is holding the taming item (lead/modded leash)
        ItemStack heldItem = player.getMainHandItem();
        ResourceLocation tamingItemRL = ResourceLocation.parse(Config.TAMING_ITEM.get());
        if (!BuiltInRegistries.ITEM.get(tamingItemRL).equals(heldItem.getItem())) {
            // Without the taming item, the owner's attack also goes through as normal.
            return;
        }

        // Prevent vanilla attack behavior
        event.setCanceled(true);

        // If not shift-clicking, show stats message
        if (!player.isShiftKeyDown()) {
            Component statsMessage = PetCommandUtils.formatPetInfo(mob, player);
            player.displayClientMessage(statsMessage, false);
            return;
        }

        // Get player pet registry to track confirmation state
        PlayerPetRegistry registry = player.getData(PetAttachments.PLAYER_PET_REGISTRY);

        // Get configurable confirmation time from config
        int confirmationTime = Config.RELEASE_CONFIRMATION_TIME.get();

        // Check if this is a confirmation (within configurable window of previous attack)
        if (registry.hasPendingReleaseConfirmation(mob.getUUID(), confirmationTime)) {
            // Second attack within window - execute release
            OhMyPets.LOGGER.debug("PetInteractionHandler: Releasing pet {} (type: {})",
                    mob.getUUID(), mob.getType().getDescription().getString());

            // The name is read before releasePet, so the message does not depend on the pet's
            // state after release.
            Component petName = PetUtils.getPetDisplayName(mob);
            PetUtils.releasePet(mob, player);

            // Clearing the entry means a third sneak-click starts a new confirmation instead of
            // acting again.
            registry.clearReleaseConfirmation(mob.getUUID());

            player.displayClientMessage(Component.translatable("OhMyPets.release_success", petName), false);
        } else {
            // First attack - require confirmation
            OhMyPets.LOGGER.debug("PetInteractionHandler: Starting release confirmation for pet {} (type: {})",
                    mob.getUUID(), mob.getType().getDescription().getString());

            // The first sneak-click only opens the window. A second one within confirmationTime
            // releases the pet.
            registry.startReleaseConfirmation(mob.getUUID());

            player.displayClientMessage(
                Component.translatable("OhMyPets.release_confirm", confirmationTime),
                false
            );
        }
    }

}
