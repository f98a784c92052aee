package com.zalvinix.ohmypets.event;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.ai.PetAIManager;
import com.zalvinix.ohmypets.pet.LevelPetTracker;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.pet.PlayerPetRegistry;
import com.zalvinix.ohmypets.util.MobTypeChecker;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

@EventBusSubscriber(modid = "ohmypets")
public class TamingHandler {
    
    /**
     * Checks if player has enough items of any configured taming items in their inventory
     * @param player The player
     * @return True if player has at least one configured taming item meeting the required count
     */
    private static boolean hasRequiredHostileItems(Player player) {
        // With no configured items this returns false, so no hostile mob passes the item check.
        Map<ResourceLocation, Integer> hostileTamingItems = Config.getHostileTamingItemsWithCount();
        
        // Check each configured item
        for (Map.Entry<ResourceLocation, Integer> entry : hostileTamingItems.entrySet()) {
            ResourceLocation itemRL = entry.getKey();
            int requiredCount = entry.getValue();
            
            Item tamingItem = BuiltInRegistries.ITEM.get(itemRL);
            
            if (countItems(player, tamingItem) >= requiredCount) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Counts the items of one type across the player's inventory slots
     */
    private static int countItems(Player player, Item item) {
        int totalCount = 0;
        // Only the main inventory list is counted; armor and offhand slots are not.
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(item)) {
                totalCount += stack.getCount();
            }
        }
        return totalCount;
    }
    
    /**
     * Consumes items from player's inventory (cross-slot consumption)
     * Consumes exactly the required count of one item type
     * @param player The player
     */
    private static void consumeHostileTamingItems(Player player) {
        Map<ResourceLocation, Integer> hostileTamingItems = Config.getHostileTamingItemsWithCount();
        
        // Try to consume from each configured item in order
        for (Map.Entry<ResourceLocation, Integer> entry : hostileTamingItems.entrySet()) {
            ResourceLocation itemRL = entry.getKey();
            int requiredCount = entry.getValue();
            
            Item tamingItem = BuiltInRegistries.ITEM.get(itemRL);

            // Only an item type the player holds enough of is consumed
            if (countItems(player, tamingItem) < requiredCount) {
                continue;
            }
            
            // Try to consume this item
            int remainingToConsume = requiredCount;
            // This walks the same slots countItems summed. For example, stacks of 10 and 5 with 12
            // required take 10 from the first and 2 from the second.
            for (ItemStack stack : player.getInventory().items) {
                if (stack.is(tamingItem) && remainingToConsume > 0) {
                    int consumedFromStack = Math.min(stack.getCount(), remainingToConsume);
                    stack.shrink(consumedFromStack);
                    remainingToConsume -= consumedFromStack;
                    
                    if (remainingToConsume == 0) {
                        OhMyPets.LOGGER.debug("Consumed {} x{} from player {}", 
                            itemRL, requiredCount, player.getName().getString());
                        return; // Successfully consumed
                    }
                }
            }
            
            // If none of this item was found, continue to next item;
            // if only part of it was consumed, stop here
            if (remainingToConsume < requiredCount) {
                return;
            }
        }
    }
    
    /**
     * Event handler for player attacking entities
     * Hitting a mob with the configured taming item attempts to tame it
     */
    @SubscribeEvent
    public static void onPlayerAttackEntity(AttackEntityEvent event) {
        // Skip if event already canceled
        if (event.isCanceled()) {
            return;
        }
        
        // Only process on server side
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        
        // Check if entity is a Mob
        if (!(event.getTarget() instanceof Mob mob)) {
            return;
        }
        
        Player player = event.getEntity();
        
        // Check if player is using the correct taming item
        ItemStack heldItem = player.getMainHandItem();
        // The id is read and parsed on every attack, so a changed config value applies at the next
        // hit.
        String tamingItemId = Config.TAMING_ITEM.get();
        ResourceLocation tamingItemRL = ResourceLocation.parse(tamingItemId);
        Item tamingItem = BuiltInRegistries.ITEM.get(tamingItemRL);
        
        if (!heldItem.is(tamingItem)) {
            return; // Not using the taming item
        }
        
        // Check if mob is already tamed
        PetData existingPetData = mob.getData(PetAttachments.PET_DATA);
        if (existingPetData != null && existingPetData.isTamed()) {
            // Leaving the event uncanceled means a hit on one's own pet with the taming item is an
            // ordinary attack.
            if (existingPetData.isOwner(player)) {
                // Own pet: don't process taming, but also don't cancel the event
                return;
            } else {
                // Another player's pet - show already tamed message
                player.displayClientMessage(
                    Component.translatable("OhMyPets.already_tamed.other"), true);
                // Canceling keeps the hit from damaging another player's pet.
                event.setCanceled(true); // Prevent attack for other players
                return;
            }
        }
        
        // Check if mob can be tamed (not bosses)
        if (!MobTypeChecker.canBeTamed(mob)) {
            // Refusals like this one return without canceling, so the attack still lands.
            player.displayClientMessage(
                Component.translatable("OhMyPets.cannot_tame.boss"), true);
            return;
        }
        
        // Check player's pet limit
        int maxPets = Config.MAX_PETS_PER_PLAYER.get();
        // A limit of 0 blocks all taming, since a count of 0 already meets it.
        if (maxPets >= 0) { // Negative means no limit
            // Get player pet registry
            PlayerPetRegistry registry = player.getData(PetAttachments.PLAYER_PET_REGISTRY);
            // A missing registry counts as zero pets.
            int currentPetCount = registry != null ? registry.getAllPets().size() : 0;
            
            if (currentPetCount >= maxPets) {
                // Player has reached the pet limit
                player.displayClientMessage(
                    Component.translatable("OhMyPets.pet_limit_reached", currentPetCount, maxPets), true);
                player.displayClientMessage(
                    Component.translatable("OhMyPets.pet_limit_guidance"), false);
                return;
            }
        }
        
        // Check mob type specific requirements
        boolean isHostileMob = false;
        // Tamable animals are matched before the hostile check, so a tamable mob never goes
        // through the health or item checks.
        if (MobTypeChecker.isTamableAnimal(mob)) {
            // Tamable animals can only be taken over once they are already tame
            TamableAnimal tamableAnimal = (TamableAnimal) mob;
            if (!tamableAnimal.isTame()) {
                // Tamable animals that aren't tamed cannot be tamed using this mod
                player.displayClientMessage(
                    Component.translatable("OhMyPets.tamable_not_tamed"), true);
                return;
            }
            // Only the owner of a tamed animal can take it over
            if (!player.getUUID().equals(tamableAnimal.getOwnerUUID())) {
                player.displayClientMessage(
                    Component.translatable("OhMyPets.already_tamed.other"), true);
                return;
            }
        } else if (MobTypeChecker.isHostile(mob)) {
            // Hostile mobs require health check and items
            isHostileMob = true;
            float currentHealth = mob.getHealth();
            float maxHealth = mob.getMaxHealth();
            // For example, 6 of 20 health gives 0.3, which is refused under a threshold of 0.25.
            double healthPercentage = (double) currentHealth / maxHealth;
            double threshold = Config.TAMING_HEALTH_THRESHOLD.get();
            
            // Returning here without canceling lets the hit land. Repeated hits therefore lower
            // health until it is at or below the threshold. A mob at exactly the threshold passes.
            if (healthPercentage > threshold) {
                player.displayClientMessage(
                    Component.translatable("OhMyPets.health_too_high", (int)(threshold * 100)), true);
                return;
            }
            
            // Check if player has enough hostile taming items
            // hasRequiredHostileItems checks if ANY of the configured items meets the required count
            if (!hasRequiredHostileItems(player)) {
                // Build list of required items for error message
                Map<ResourceLocation, Integer> hostileTamingItems = Config.getHostileTamingItemsWithCount();
                
                // Build the item description with proper translatable chunks
                net.minecraft.network.chat.MutableComponent itemList = Component.empty();
                int i = 0;
                for (Map.Entry<ResourceLocation, Integer> entry : hostileTamingItems.entrySet()) {
                    ResourceLocation itemRL = entry.getKey();
                    int count = entry.getValue();
                    Item item = BuiltInRegistries.ITEM.get(itemRL);
                    
                    // The separator goes before every entry but the first. For example, two
                    // entries show as "A x5, B x10".
                    if (i > 0) {
                        itemList = itemList.append(Component.literal(", "));
                    }
                    
                    // Use the item's translation key for localized name
                    itemList = itemList.append(Component.translatable(item.getDescriptionId()))
                        .append(Component.literal(" x" + count));
                    i++;
                }
                
                player.displayClientMessage(
                    Component.translatable("OhMyPets.missing_hostile_items", itemList), true);
                return;
            }
        } else {
            // Friendly mobs require health check
            float currentHealth = mob.getHealth();
            float maxHealth = mob.getMaxHealth();
            double healthPercentage = (double) currentHealth / maxHealth;
            double threshold = Config.FRIENDLY_HEALTH_THRESHOLD.get();
            
            if (healthPercentage > threshold) {
                player.displayClientMessage(
                    Component.translatable("OhMyPets.health_too_high", (int)(threshold * 100)), true);
                return;
            }
        }
        
        // Taming successful!
        tameMob(mob, player);
        
        // Consume items for hostile mobs (unless in creative mode or disabled)
        if (!player.getAbilities().instabuild && isHostileMob && Config.CONSUME_HOSTILE_TAMING_ITEMS.get()) {
            // Items were checked before taming but are taken only afterwards. Creative players
            // (instabuild) keep theirs.
            consumeHostileTamingItems(player);
        }
        
        // Cancel event to prevent attack
        event.setCanceled(true);
    }
    
    /**
     * Applies all taming modifications to the mob
     * @param mob The mob to tame
     * @param player The player taming the mob
     */
    private static void tameMob(Mob mob, Player player) {
        // Get or create PetData
        PetData petData = mob.getData(PetAttachments.PET_DATA);
        // An existing but untamed PetData is reused. Its level, stats and satiety are all reset
        // below.
        if (petData == null) {
            petData = new PetData();
        }
        
        // Set owner and tamed status
        petData.setTamed(true);
        petData.setOwnerUUID(player.getUUID());
        
        // Save original no-gravity status BEFORE any manipulation
        petData.setWasNoGravity(mob.isNoGravity());
        
        // Handle flying mobs by turning gravity back on
        disableNoGravity(mob);
        
        // Apply custom name
        if (!mob.hasCustomName()) {
            // Apply default name: "EntityName" in aqua
            Component defaultName = mob.getType().getDescription().copy()
                .withStyle(ChatFormatting.AQUA);
            mob.setCustomName(defaultName);
        }
        
        // Set custom name visibility if configured
        if (Config.ALWAYS_SHOW_NAME.get()) {
            // With the option off, visibility is left as it was.
            mob.setCustomNameVisible(true);
        }
        
        // Initialize pet level and experience
        petData.setLevel(1);
        petData.setExperience(0);
        petData.setExperienceRequired(Config.INITIAL_EXPERIENCE_REQUIRED.get());
        
        // Initialize stats from configuration
        petData.initializeStats(
            Config.INITIAL_MAX_HEALTH.get(),
            Config.INITIAL_HEALTH_REGEN_COOLDOWN.get(),
            Config.INITIAL_ATTACK_DAMAGE.get(),
            Config.INITIAL_ATTACK_COOLDOWN.get(),
            Config.INITIAL_MOVEMENT_SPEED.get()
        );
        
        // Initialize satiety system if enabled
        if (Config.ENABLE_SATIETY_SYSTEM.get()) {
            // Game time is the satiety start point, so time elapsed since taming can be measured
            // from it.
            long currentTick = mob.level().getGameTime();
            petData.initializeSatiety(Config.SATIETY_INITIAL.get(), currentTick);
            OhMyPets.LOGGER.debug("Initialized satiety for pet {} (satiety: {}, current tick: {})",
                            mob.getUUID(), Config.SATIETY_INITIAL.get(), currentTick);
        }
        
        // Apply stats to entity
        petData.applyStatsToEntity(mob);
        
        // Transfer equipment from mob to pet inventory
        copyEquipmentToPetInventory(mob, petData);
        
        // Set health to the configured fraction of max health
        double recoveryPercentage = Config.TAMING_HEALTH_RECOVERY.get();
        // This must come after applyStatsToEntity, because vanilla setHealth clamps to the
        // entity's current max health. For example, a configured max of 40 with recovery 0.5 gives
        // 20.
        mob.setHealth((float)(petData.getMaxHealth() * recoveryPercentage));
        
        // Attach PetData
        mob.setData(PetAttachments.PET_DATA, petData);
        
        // Clear vanilla owner UUID for TamableAnimal pets
        if (mob instanceof TamableAnimal tamableAnimal) {
            // This runs after the owner check in onPlayerAttackEntity, which reads the vanilla
            // owner. From here on, ownership is held only in PetData.
            tamableAnimal.setOwnerUUID(null);
            OhMyPets.LOGGER.debug("Cleared vanilla owner UUID for TamableAnimal pet");
        }
        
        // Set portal cooldown based on portal travel configuration
        // When false: set to max value to disable portal travel
        if (!Config.ALLOW_PORTAL_TRAVEL.get()) {
            // Vanilla counts portal cooldown down one per tick. At 20 ticks per second, 2147483647
            // ticks is about 3.4 years of game time.
            mob.setPortalCooldown(Integer.MAX_VALUE);
            OhMyPets.LOGGER.debug("Set portal cooldown to MAX_VALUE for pet {}", 
                mob.getType().getDescription().getString());
        }
        
        // Clear hostility immediately
        clearHostility(mob);
        
        // Inject PetAI
        PetAIManager.injectPetAI(mob, petData);

        // Track the new pet in its level, as PetAIHandler does for pets joining a level
        if (mob.level() instanceof net.minecraft.server.level.ServerLevel trackerLevel) {
            LevelPetTracker tracker = trackerLevel.getData(PetAttachments.LEVEL_PET_TRACKER);
            tracker.addPet(mob.getUUID());
            // The tracker is set back after it is changed, as is done with the player registry
            // below.
            trackerLevel.setData(PetAttachments.LEVEL_PET_TRACKER, tracker);
        }
        
        // Register pet in player's pet registry
        PlayerPetRegistry registry = player.getData(PetAttachments.PLAYER_PET_REGISTRY);
        if (registry == null) {
            registry = new PlayerPetRegistry();
        }
        // Register pet with its current location (dimension and block position)
        registry.addPet(mob.getUUID(), mob.level().dimension(), mob.blockPosition());
        player.setData(PetAttachments.PLAYER_PET_REGISTRY, registry);
        OhMyPets.LOGGER.debug("Registered pet {} in player {}'s registry", 
            mob.getUUID(), player.getName().getString());
        
        // Display hearts at the mob's eye height
        if (mob.level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            for (int i = 0; i < 7; i++) {
                // The Gaussian offsets scaled by 0.02 keep the seven hearts within a few
                // hundredths of a block of the eye position.
                double offsetX = mob.getRandom().nextGaussian() * 0.02;
                double offsetY = mob.getRandom().nextGaussian() * 0.02;
                double offsetZ = mob.getRandom().nextGaussian() * 0.02;
                // A count of 1 with zero spread and speed places each heart exactly at its offset
                // point.
                serverLevel.sendParticles(ParticleTypes.HEART, 
                    mob.getX() + offsetX, 
                    mob.getEyeY() + offsetY, 
                    mob.getZ() + offsetZ, 
                    1, 0, 0, 0, 0);
            }
        }
        
        // Send success message
        Component mobName = mob.hasCustomName() ? mob.getCustomName() : mob.getType().getDescription();
        player.displayClientMessage(
            Component.translatable("OhMyPets.tame_success", mobName), true);
        
        OhMyPets.LOGGER.info("Player {} tamed a {} (UUID: {})", 
            player.getName().getString(), 
            mob.getType().getDescription().getString(),
            mob.getUUID());
    }
    
    /**
     * Disables no-gravity on flying mobs so they can be controlled as pets
     * @param mob The mob to modify
     */
    private static void disableNoGravity(Mob mob) {
        // No gravity status is used as a proxy for flying mobs
        if (mob.isNoGravity()) {
            // Disable no gravity for pet control
            mob.setNoGravity(false);
            // Note: Original no gravity is saved in petData.wasNoGravity
        }
    }
    
    /**
     * Clears aggressive tasks and targets immediately after taming
     * @param tamedMob The newly tamed mob
     */
    private static void clearHostility(Mob tamedMob) {
        // Clear the mob's own target
        tamedMob.setTarget(null);
        
        // Clear aggressive state
        tamedMob.setLastHurtByMob(null);
        
        // Find all mobs that might be targeting this mob and clear their targets
        // Search within a reasonable radius (e.g., 100 blocks)
        tamedMob.level().getEntitiesOfClass(Mob.class, tamedMob.getBoundingBox().inflate(100.0))
            .stream()
            .filter(mob -> mob != tamedMob)
            .filter(mob -> {
                LivingEntity target = mob.getTarget();
                // Targets are compared by UUID rather than by reference.
                return target != null && target.getUUID().equals(tamedMob.getUUID());
            })
            .forEach(mob -> {
                // Only Mob targets are cleared.
                mob.setTarget(null);
                OhMyPets.LOGGER.debug("Cleared target from {} that was targeting newly tamed {}", 
                    mob.getType().getDescription().getString(),
                    tamedMob.getType().getDescription().getString());
            });
    }
    
    /**
     * Copies equipment from mob's equipment slots to pet's inventory
     * @param mob The mob whose equipment to copy
     * @param petData The PetData instance to copy equipment to
     */
    private static void copyEquipmentToPetInventory(Mob mob, PetData petData) {
        // Get equipment from mob's slots
        ItemStack helmet = mob.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.HEAD);
        ItemStack chestplate = mob.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.CHEST);
        ItemStack leggings = mob.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.LEGS);
        ItemStack boots = mob.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.FEET);
        ItemStack mainHand = mob.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND);
        
        // Get pet's inventory
        net.minecraft.world.SimpleContainer inventory = petData.getInventory();
        
        // Copy equipment to inventory slots with copies to preserve original items on mob
        if (!helmet.isEmpty()) {
            inventory.setItem(PetData.SLOT_HELMET, helmet.copy());
            OhMyPets.LOGGER.debug("Copied helmet to pet inventory: {}", helmet.getItem());
        }
        
        if (!chestplate.isEmpty()) {
            inventory.setItem(PetData.SLOT_CHESTPLATE, chestplate.copy());
            OhMyPets.LOGGER.debug("Copied chestplate to pet inventory: {}", chestplate.getItem());
        }
        
        if (!leggings.isEmpty()) {
            inventory.setItem(PetData.SLOT_LEGGINGS, leggings.copy());
            OhMyPets.LOGGER.debug("Copied leggings to pet inventory: {}", leggings.getItem());
        }
        
        if (!boots.isEmpty()) {
            inventory.setItem(PetData.SLOT_BOOTS, boots.copy());
            OhMyPets.LOGGER.debug("Copied boots to pet inventory: {}", boots.getItem());
        }
        
        if (!mainHand.isEmpty()) {
            inventory.setItem(PetData.SLOT_MAINHAND, mainHand.copy());
            OhMyPets.LOGGER.debug("Copied main hand item to pet inventory: {}", mainHand.getItem());
        }
    }
}
