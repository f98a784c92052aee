package com.zalvinix.ohmypets.event;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;

import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Handles feeding tamed pets.
 * Listens for PlayerInteractEvent.EntityInteract and processes food interactions.
 */
@EventBusSubscriber(modid = "ohmypets")
public class PetFeedingHandler {
    
    /**
     * Called when a player interacts with an entity.
     * If the entity is a tamed pet and the player is the owner, allows feeding with configured foods.
     * Only in server.
     */
    @SubscribeEvent
    public static void onPlayerInteractEntity(PlayerInteractEvent.EntityInteract event) {
        // Skip client side
        if (event.getLevel().isClientSide()) return;
        
        // Only handle main hand to avoid double processing
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        
        if (!(event.getTarget() instanceof Mob mob)) return;
        
        // Check if entity has PetData capability
        PetData data = mob.getData(PetAttachments.PET_DATA);
        if (data == null || !data.isTamed()) return;
        
        // Check if player is the owner
        Player player = event.getEntity();
        // Always the main-hand stack, because other hands returned earlier; off-hand food never
        // feeds a pet.
        ItemStack heldItem = player.getItemInHand(event.getHand());
        
        // The event is not cancelled here, so a non-owner's interaction goes on to default
        // handling.
        if (!data.isOwner(player)) {
            // Not the owner, don't handle feeding
            return;
        }
        
        // Check if the held item is valid food for this pet
        if (!isValidFood(mob.getType(), heldItem)) {
            // Not valid food, don't handle feeding
            return;
        }
        
        // Check if the pet needs healing or feeding
        boolean needsHealth = mob.getHealth() < mob.getMaxHealth();
        // Satiety counts as a need only when the satiety system is enabled.
        boolean needsSatiety = Config.ENABLE_SATIETY_SYSTEM.get() && 
                               data.getSatiety() < Config.SATIETY_MAX.get();
        
        // Cancels even when nothing is fed, so the item is neither used up nor passed on to
        // breeding.
        if (!needsHealth && !needsSatiety) {
            // Pet doesn't need anything
            Component message = Component.translatable(
                "ohmypets.message.pet_cannot_feed",
                mob.getCustomName() != null ? mob.getCustomName() : mob.getType().getDescription()
            );
            player.sendSystemMessage(message);
            // Cancel the event so the food is not used otherwise (like breeding)
            event.setCanceled(true);
            return;
        }
        
        // Feed the pet
        feedPet(mob, data, player, heldItem, event.getLevel());
        
        // Cancel the event to prevent default behavior (like breeding)
        event.setCanceled(true);
    }
    
    /**
     * Checks if the given item is valid food for the entity type.
     * 
     * @param entityType The type of entity being fed
     * @param food The item being used to feed the entity
     * @return true if the item is valid food for this entity type
     */
    public static boolean isValidFood(EntityType<?> entityType, ItemStack food) {
        // An empty hand is never food.
        if (food.isEmpty()) return false;
        
        // Get the item's resource location
        ResourceLocation itemLocation = BuiltInRegistries.ITEM.getKey(food.getItem());
        if (itemLocation == null) return false;
        
        // Check entity-specific food mappings first
        Map<ResourceLocation, List<ResourceLocation>> foodMappings = Config.getFoodMappings();
        ResourceLocation entityTypeLocation = BuiltInRegistries.ENTITY_TYPE.getKey(entityType);
        if (entityTypeLocation == null) return false;
        
        // An entity-specific list replaces the defaults entirely. An empty list counts as no
        // mapping and falls back to the defaults.
        List<ResourceLocation> validFoods = foodMappings.get(entityTypeLocation);
        if (validFoods != null && !validFoods.isEmpty()) {
            // Use entity-specific food list
            return validFoods.contains(itemLocation);
        }
        
        // No entity-specific mapping, use default foods
        List<? extends String> defaultFoodItems = Config.DEFAULT_FOOD_ITEMS.get();
        // Default entries are parsed on every call, so a malformed entry is logged and skipped
        // each time someone feeds a pet.
        for (String defaultFoodItem : defaultFoodItems) {
            try {
                ResourceLocation defaultFoodLocation = ResourceLocation.parse(defaultFoodItem);
                if (itemLocation.equals(defaultFoodLocation)) {
                    return true;
                }
            } catch (Exception e) {
                OhMyPets.LOGGER.warn("Invalid default food item resource location: {}", defaultFoodItem);
            }
        }
        
        return false;
    }
    
    /**
     * Feeds the pet with the given food item.
     * Heals the pet and increases its satiety based on configuration.
     * 
     * @param pet The pet entity
     * @param data The pet's data
     * @param player The player feeding the pet
     * @param food The food item
     * @param level The level
     */
    private static void feedPet(Mob pet, PetData data, Player player, ItemStack food, Level level) {
        // Get heal amount from config
        double healAmount = Config.FOOD_HEAL_AMOUNT.get();
        
        // Heal the pet
        float currentHealth = pet.getHealth();
        float maxHealth = pet.getMaxHealth();
        // Health is clamped to max. Example: 18 of 20 plus 4 heal gives 20, not 22.
        float newHealth = Math.min(maxHealth, currentHealth + (float) healAmount);
        pet.setHealth(newHealth);
        
        // Update satiety if satiety system is enabled
        if (Config.ENABLE_SATIETY_SYSTEM.get()) {
            int satietyRecovery = Config.FOOD_SATIETY_RECOVERY.get();
            int currentSatiety = data.getSatiety();
            int maxSatiety = Config.SATIETY_MAX.get();
            // Satiety is clamped to the configured maximum. Example: 90 + 30 with max 100 gives
            // 100.
            int newSatiety = Math.min(maxSatiety, currentSatiety + satietyRecovery);
            data.setSatiety(newSatiety);
            // The data is written back after mutation so the attachment keeps the new satiety.
            pet.setData(PetAttachments.PET_DATA, data);
            
            OhMyPets.LOGGER.debug("Fed pet {}: health {} -> {}, satiety {} -> {}", 
                pet.getType().getDescription().getString(), currentHealth, newHealth, currentSatiety, newSatiety);
        } else {
            OhMyPets.LOGGER.debug("Fed pet {}: health {} -> {}", 
                pet.getType().getDescription().getString(), currentHealth, newHealth);
        }
        
        // Consume the food item (unless player is in creative mode)
        if (!player.isCreative()) {
            // This shrinks the stack held in the player's hand, so one item leaves the inventory.
            food.shrink(1);
        }
        
        // Play eating sound and particles on server
        if (level instanceof ServerLevel serverLevel) {
            // A null player means every nearby player hears the sound, including the feeder.
            serverLevel.playSound(null, pet.getX(), pet.getY(), pet.getZ(), 
                SoundEvents.GENERIC_EAT, SoundSource.NEUTRAL, 1.0f, 1.0f);
            
            // Spawn heart particles
            for (int i = 0; i < 7; i++) {
                // A small Gaussian jitter of about 0.02 blocks around the eyes. Each send spawns
                // one heart with no extra spread.
                double offsetX = pet.getRandom().nextGaussian() * 0.02D;
                double offsetY = pet.getRandom().nextGaussian() * 0.02D;
                double offsetZ = pet.getRandom().nextGaussian() * 0.02D;
                serverLevel.sendParticles(ParticleTypes.HEART, 
                    pet.getX() + offsetX, pet.getEyeY() + offsetY, pet.getZ() + offsetZ, 
                    1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }
}
