package com.zalvinix.ohmypets.event;

import com.zalvinix.ohmypets.Config;
import com.zalvinix.ohmypets.OhMyPets;
import com.zalvinix.ohmypets.pet.LevelPetTracker;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.util.PetUtils;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Handles pet satiety loss and hunger status messages.
 * Processes satiety decrease once per second and sends messages to pet owners.
 */
@EventBusSubscriber(modid = "ohmypets")
public class PetSatietyHandler {

    /**
     * Starting at 10 makes the first pass run after 10 ticks instead of 20; after that the counter
     * resets to 0 and passes run every 20 ticks.
     */
    private static int tickCounter = 10; // Start at 10 to trigger first check sooner
    private static final int CHECK_INTERVAL = 20; // Check once per second (20 ticks)

    /**
     * Process satiety decrease for tamed pets periodically.
     * Runs on server tick, but only processes once per second to reduce lag.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Check if satiety system is enabled
        if (!Config.ENABLE_SATIETY_SYSTEM.get()) {
            // The counter does not advance while the system is disabled, so when it is re-enabled
            // it resumes from the count it had.
            return;
        }

        // Increment counter and only process once per second
        tickCounter++;
        if (tickCounter < CHECK_INTERVAL) {
            return;
        }
        tickCounter = 0; // Reset counter after processing

        // Overworld game time is used for every level, so the stored timestamps stay comparable
        // when a pet changes dimension.
        long currentTick = event.getServer().overworld().getGameTime();

        // Process all levels
        for (ServerLevel level : event.getServer().getAllLevels()) {
            // Pets not loaded in this level are skipped and their timer is left alone, so time
            // spent unloaded is charged all at once when they are next seen.
            LevelPetTracker tracker = level.getData(PetAttachments.LEVEL_PET_TRACKER);

            // Get all tracked pets
            for (UUID petUUID : tracker.getAllPetUUIDs()) {
                // Try to get entity in current level
                Entity entity = level.getEntity(petUUID);

                // Only process if entity exists in this level
                if (entity instanceof Mob mob) {
                    PetData petData = mob.getData(PetAttachments.PET_DATA);

                    // Only process tamed pets
                    if (petData == null || !petData.isTamed()) {
                        // Remove from tracker if no longer tamed
                        tracker.removePet(petUUID);
                        // An untamed pet, or one without data, is dropped from the tracker so it
                        // is not checked again.
                        continue;
                    }

                    // Skip sitting pets and dead pets
                    if (petData.isSitting() || mob.isDeadOrDying()) {
                        // Moving the timer forward while sitting or dying means that time is never
                        // charged once the pet is active again.
                        petData.setLastSatietyDecrease(currentTick); // no hunger for the time spent sitting
                        continue;
                    }

                    // Process satiety decrease
                    processSatietyDecrease(mob, petData, currentTick, level);

                    // Check and send messages
                    checkAndSendMessages(mob, petData, currentTick, level);
                }
            }
        }
    }

    /**
     * Process satiety decrease for a pet.
     * Elapsed time accumulates until at least one satiety point is due.
     */
    private static void processSatietyDecrease(Mob mob, PetData petData, long currentTick, ServerLevel level) {
        long lastDecrease = petData.getLastSatietyDecrease();

        // If never decreased before, initialize timer
        if (lastDecrease == 0) {
            // A stored 0 means the timer was never set. The first call only starts the timer and
            // consumes nothing.
            petData.setLastSatietyDecrease(currentTick);
            mob.setData(PetAttachments.PET_DATA, petData);
            return;
        }

        // Calculate time elapsed since last decrease
        long ticksElapsed = currentTick - lastDecrease;

        // Calculate decrease amount (consumption per second)
        double consumptionPerSecond = Config.SATIETY_CONSUMPTION_PER_SECOND.get();
        // For example, 0.5 per second is 0.025 per tick. One 20-tick pass gives 0.5, so nothing is
        // taken until 40 ticks have built up to 1.0.
        double consumptionPerTick = consumptionPerSecond / 20.0; // 20 ticks per second
        double decrease = ticksElapsed * consumptionPerTick;

        // Only decrease if at least 1 satiety point has accumulated
        if (decrease >= 1.0) {
            int currentSatiety = petData.getSatiety();
            // The cast truncates to whole points and the result is clamped so satiety never goes
            // below 0.
            int newSatiety = Math.max(0, currentSatiety - (int) decrease);

            petData.setSatiety(newSatiety);
            // Keep the rest of a point for the next decrease
            petData.setLastSatietyDecrease(lastDecrease + (long) ((int) decrease / consumptionPerTick));
            mob.setData(PetAttachments.PET_DATA, petData);

            int decreaseApplied = (int) decrease;
            OhMyPets.LOGGER.debug("Pet {} satiety decreased: {} -> {} (decrease: {})",
                    mob.getType().getDescription().getString(), currentSatiety, newSatiety, decreaseApplied);
        }
    }

    /**
     * Check pet satiety level and send appropriate messages to owner.
     */
    private static void checkAndSendMessages(Mob mob, PetData petData, long currentTick, ServerLevel level) {
        int satiety = petData.getSatiety();
        int threshold = Config.SATIETY_THRESHOLD_HIGH.get();
        int cooldownSeconds = Config.SATIETY_MESSAGE_COOLDOWN.get();
        // Multiplying by a long literal keeps the product a long, so it can be compared with
        // game-time differences.
        long cooldownTicks = cooldownSeconds * 20L; // Convert seconds to ticks

        // Get owner
        Player owner = petData.getOwner(level).orElse(null);
        // With no online server-player owner nothing is sent and the timestamps stay unchanged, so
        // a due message goes out as soon as the owner is present.
        if (owner == null || !(owner instanceof ServerPlayer serverPlayer)) {
            return;
        }

        // Starving is tested first, so a pet at 0 only ever gets the starving message and never
        // the hungry one.
        if (satiety == 0) {
            // Critical: starving (higher priority than hungry)
            long lastStarvingMessage = petData.getLastStarvingMessage();
            // A stored 0 means never sent, so the first message skips the cooldown.
            if (lastStarvingMessage == 0 || (currentTick - lastStarvingMessage) >= cooldownTicks) {
                // Send starving message
                Component petName = PetUtils.getPetDisplayName(mob);
                Component message = Component.translatable(
                        "ohmypets.message.pet_starving",
                        petName
                ).withStyle(ChatFormatting.RED);

                serverPlayer.sendSystemMessage(message);

                // Record message timestamp
                petData.setLastStarvingMessage(currentTick);
                mob.setData(PetAttachments.PET_DATA, petData);

                OhMyPets.LOGGER.debug("Sent starving message to {} for pet {}",
                        owner.getName().getString(), mob.getType().getDescription().getString());
            }
        } else if (satiety < threshold) {
            // Hungry (below threshold but not 0)
            long lastHungerMessage = petData.getLastHungerMessage();
            // The hunger cooldown is tracked separately from the starving one, so falling to 0 is
            // reported even if a hunger message was just sent.
            if (lastHungerMessage == 0 || (currentTick - lastHungerMessage) >= cooldownTicks) {
                // Send hungry message
                Component petName = PetUtils.getPetDisplayName(mob);
                Component message = Component.translatable(
                        "ohmypets.message.pet_hungry",
                        petName
                ).withStyle(ChatFormatting.YELLOW);

                serverPlayer.sendSystemMessage(message);

                // Record message timestamp
                petData.setLastHungerMessage(currentTick);
                mob.setData(PetAttachments.PET_DATA, petData);

                OhMyPets.LOGGER.debug("Sent hunger message to {} for pet {}",
                        owner.getName().getString(), mob.getType().getDescription().getString());
            }
        }
        // If satiety is at or above threshold, no message is sent
    }
}
