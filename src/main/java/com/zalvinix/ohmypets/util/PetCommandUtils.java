package com.zalvinix.ohmypets.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import com.zalvinix.ohmypets.entity.SittingDummyEntity;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.pet.PlayerPetRegistry;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;

/**
 * Shared helpers of the /pet commands: finding, calling and describing a player's pets.
 */
public class PetCommandUtils {
    private static final double DEFAULT_SEARCH_RADIUS = 32.0;

    public static double getDefaultSearchRadius() {
        return DEFAULT_SEARCH_RADIUS;
    }

    /**
     * The owner's pets that are loaded and alive, in any dimension.
     */
    public static List<Mob> getAllAlivePets(Player owner) {
        List<Mob> pets = new ArrayList<>();
        MinecraftServer server = owner.getServer();
        // Without a server there are no levels to search, so the result is empty.
        if (server == null) {
            return pets;
        }
        PlayerPetRegistry registry = owner.getData(PetAttachments.PLAYER_PET_REGISTRY);
        for (PlayerPetRegistry.PetInfo info : registry.getAllPets()) {
            // Dead entries stay in the registry but have no entity to find.
            if (info.isDead()) {
                continue;
            }
            // The registry keeps no level, so every level is searched. The search stops at the
            // first hit, and a found entity must still be alive and owned by this player.
            for (ServerLevel level : server.getAllLevels()) {
                if (level.getEntity(info.getPetUUID()) instanceof Mob mob && mob.isAlive() && PetUtils.isOwner(mob, owner)) {
                    pets.add(mob);
                    break;
                }
            }
        }
        return pets;
    }

    /**
     * The owner's nearest pet within the radius, in the owner's level.
     */
    public static Optional<Mob> findNearestPet(Player owner, double radius) {
        // Squared distances avoid square roots: radius 32 becomes 1024.
        return getAllAlivePets(owner).stream()
                .filter(pet -> pet.level() == owner.level() && pet.distanceToSqr(owner) <= radius * radius)
                .min(Comparator.comparingDouble(pet -> pet.distanceToSqr(owner)));
    }

    /**
     * The owner's pet whose name is the given one (case ignored), else the first whose name contains it.
     */
    public static Optional<Mob> findPetByName(Player owner, String name) {
        // Locale.ROOT keeps the lower-casing independent of the server's locale. A blank name
        // matches through the contains fallback, which returns the first pet.
        String wanted = name.trim().toLowerCase(Locale.ROOT);
        List<Mob> pets = getAllAlivePets(owner);
        Optional<Mob> exact = pets.stream()
                .filter(pet -> petName(pet).equals(wanted))
                .findFirst();
        // An exact match wins over a partial one found earlier: "rex" picks "Rex" over an earlier
        // "Rexy".
        return exact.isPresent() ? exact : pets.stream()
                .filter(pet -> petName(pet).contains(wanted))
                .findFirst();
    }

    private static String petName(Mob pet) {
        return PetUtils.getPetDisplayName(pet).getString().toLowerCase(Locale.ROOT);
    }

    /**
     * Brings one pet to its owner: a sitting pet stands up first; a pet that rides or is ridden stays.
     *
     * @return false when the pet rides something or is ridden
     */
    public static boolean callPet(Mob pet, Player owner) {
        PetData petData = pet.getData(PetAttachments.PET_DATA);
        // A sitting pet rides a SittingDummyEntity, so leaving that seat comes first; otherwise
        // the passenger check below would refuse it.
        if (petData.isSitting()) {
            if (pet instanceof TamableAnimal tamable) {
                tamable.setOrderedToSit(false);
                tamable.setInSittingPose(false);
            }
            if (pet.isPassenger() && pet.getVehicle() instanceof SittingDummyEntity) {
                pet.stopRiding();
            }
            petData.setSitting(false);
            pet.setData(PetAttachments.PET_DATA, petData);
        }

        // Only another vehicle or a rider keeps the pet here, and it stays standing even though it
        // does not come.
        if (pet.isVehicle() || pet.isPassenger()) {
            return false;
        }

        PetUtils.teleportToOwner(pet, owner);
        return true;
    }

    /**
     * Calls every alive pet of the owner.
     *
     * @return how many pets came
     */
    public static int callAllPets(Player owner) {
        int called = 0;
        // Only pets that actually came are counted.
        for (Mob pet : getAllAlivePets(owner)) {
            if (callPet(pet, owner)) {
                called++;
            }
        }
        return called;
    }

    /**
     * One chat message with the pet's stats.
     */
    public static Component formatPetInfo(Mob pet, Player owner) {
        PetData data = pet.getData(PetAttachments.PET_DATA);
        MutableComponent info = Component.translatable("ohmypets.info.header", PetUtils.getPetDisplayName(pet));
        info.append(line("ohmypets.info.level", data.getLevel()));
        info.append(line("ohmypets.info.experience", data.getExperience(), data.getExperienceRequired()));
        info.append(line("ohmypets.info.health", format(pet.getHealth()), format(pet.getMaxHealth())));
        info.append(line("ohmypets.info.attack", format(data.getAttackDamage()), format(data.getAttackCooldown())));
        // Speed gets two decimals and the other values one, e.g. 0.25 and 20.0. Locale.ROOT always
        // uses a dot.
        info.append(line("ohmypets.info.speed", String.format(Locale.ROOT, "%.2f", data.getMovementSpeed())));
        info.append(line("ohmypets.info.regen", format(data.getHealthRegenCooldown())));
        info.append(line("ohmypets.info.satiety", data.getSatiety()));
        return info;
    }

    private static Component line(String key, Object... args) {
        // Each line starts with a newline, so the header is the first line and stats follow as
        // "Level: 4\nExperience: 17/90...".
        return Component.literal("\n").append(Component.translatable(key, args));
    }

    private static String format(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }
}
