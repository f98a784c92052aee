/*
 * Tests that pet state survives a server restart, owner logout, autosave, owner death and a change
 * of dimension, and that datapack tables and old save formats load. A test tames pets through the
 * base class and changes their PetData, then stops the server. Some tests also edit level.dat
 * directly with NbtIo. The server is then started again in the same world directory, and the test
 * checks the entity, its attachment, the per-player registry and the per-level tracker. The
 * registry is attached to the player and the tracker to the level, so each assertion reads the one
 * it names.
 */
package com.zalvinix.ohmypets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.zalvinix.ohmypets.entity.SittingDummyEntity;
import com.zalvinix.ohmypets.pet.LevelPetTracker;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.pet.PetData;
import com.zalvinix.ohmypets.pet.PlayerPetRegistry;
import com.zalvinix.ohmypets.util.FoodTableLoader;
import com.zalvinix.ohmypets.util.GrowthTableLoader;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

class PersistenceTest extends ServerTestBase {
    /**
     * The registry is read again on each call, because the player field is replaced at login and
     * at respawn.
     */
    private PlayerPetRegistry registry() {
        return player.getData(PetAttachments.PLAYER_PET_REGISTRY);
    }

    /**
     * Runs a command as the console or as the player, and returns what that source received:
     * either the whole console log as one string, or the player's last chat line.
     */
    private String run(boolean console, String command) {
        server.getCommands().performPrefixedCommand(console ? server.createCommandSourceStack() : player.createCommandSourceStack(), command);
        return console ? server.getConsoleMessages().stream().map(c -> c.getString()).toList().toString() : lastChat();
    }

    private static ResourceLocation id(String id) {
        return ResourceLocation.parse(id);
    }

    /**
     * This is the overworld's saved data. The tests read both the level tracker attachment and the
     * saved entities from it.
     */
    private Path overworldFile() {
        return world.resolve("dimensions/minecraft/overworld/level.dat");
    }

    @Test
    void aLevelledEquippedSittingPetAndItsOwnerComeBackAfterARestart() throws Exception {
        start();
        Cow cow = tame(EntityType.COW);
        UUID id = cow.getUUID();
        PetData data = cow.getData(PetAttachments.PET_DATA);
        // The stats are set far from their defaults, so the checks after the reload can tell saved
        // values from fresh ones.
        data.setLevel(4);
        data.setExperience(17);
        data.setExperienceRequired(90);
        data.setMaxHealth(32);
        data.setSatiety(61);
        data.setMuted(true);
        data.getInventory().setItem(PetData.SLOT_HELMET, new ItemStack(Items.IRON_HELMET));
        data.getInventory().setItem(PetData.SLOT_MAINHAND, new ItemStack(Items.IRON_SWORD));
        // With an empty hand, the interaction toggles sitting instead of using an item, as the
        // "Cow sits." message confirms.
        hold(ItemStack.EMPTY);
        player.interactOn(cow, InteractionHand.MAIN_HAND);
        assertEquals("Cow sits.", lastChat());
        tick(3);
        server.stop();

        // The tracker is decoded straight from the file, which shows it was written when the
        // server stopped.
        CompoundTag saved = NbtIo.read(overworldFile()).getCompound("Attachments");
        assertTrue(LevelPetTracker.CODEC.decode(saved.getCompound("ohmypets:level_pet_tracker")).hasPet(id));

        start();
        Mob pet = (Mob) level.getEntity(id);
        assertNotNull(pet);
        PetData back = pet.getData(PetAttachments.PET_DATA);
        assertTrue(back.isOwner(player) && back.isTamed() && back.isSitting() && back.isMuted());
        assertEquals(List.of(4, 17, 90, 61), List.of(back.getLevel(), back.getExperience(), back.getExperienceRequired(), back.getSatiety()));
        // Max health 32 was set only in PetData, so the attribute's base value shows that the
        // stats are applied again on load.
        assertEquals(32.0, pet.getAttribute(Attributes.MAX_HEALTH).getBaseValue(), "stats applied again");
        assertEquals(Items.IRON_HELMET, pet.getItemBySlot(EquipmentSlot.HEAD).getItem(), "equipment synced again");
        assertEquals(Items.IRON_SWORD, pet.getItemBySlot(EquipmentSlot.MAINHAND).getItem());
        assertTrue(pet.goalSelector.getAvailableGoals().stream()
                .anyMatch(g -> g.getGoal().getClass().getSimpleName().equals("PetFollowOwnerGoal")), "pet AI injected");
        assertTrue(level.getData(PetAttachments.LEVEL_PET_TRACKER).hasPet(id));

        // After ten ticks the pet must be seated on a SittingDummyEntity again, and its registry
        // entry must hold its current block position.
        tick(10);
        assertInstanceOf(SittingDummyEntity.class, pet.getVehicle(), "sits again");
        assertEquals(pet.blockPosition(), registry().getPetInfo(id).getLastKnownPosition());
        String info = run(false, "pet info");
        // The info text is matched line by line, so changing the translation lines or their order
        // breaks this check.
        assertTrue(info.contains("Level: 4\nExperience: 17/90\nHealth: ") && info.endsWith("Satiety: 61"), info);
        assertTrue(run(true, "pet debug info Alex").contains("(UUID: " + id + ", Status: ALIVE)"));

        // The level's game time is kept too: a standing pet's hunger goes on across a restart
        player.interactOn(pet, InteractionHand.MAIN_HAND);
        // Once the interaction stands the pet up, it has 1300 ticks to get hungrier before satiety
        // is read.
        tick(1300);
        int satiety = back.getSatiety();
        server.stop();
        start();
        // The further drop in satiety has to appear within 1220 ticks of the new start.
        tick(1220);
        assertTrue(((Mob) level.getEntity(id)).getData(PetAttachments.PET_DATA).getSatiety() < satiety, "hungry again after the restart");
    }

    @Test
    void theRegistryIsWrittenAtLogoutAndByTheAutosave() {
        start();
        Cow cow = tame(EntityType.COW);
        // Logging out and back in gives a new player object, so registry() now reads the
        // attachment that was loaded at login.
        server.getPlayerList().logout(player);
        player = server.getPlayerList().login("Alex");
        assertTrue(registry().hasPet(cow.getUUID()), "read back at login");

        Zombie zombie = tame(EntityType.ZOMBIE);
        // Taming marks the registry dirty. After 6000 ticks it must be clean again, which means
        // the autosave stored it.
        assertTrue(registry().isDirty());
        tick(6000);
        assertFalse(registry().isDirty(), "the changed registry was stored");

        start(); // the old server is never stopped: only the autosave kept the data
        assertTrue(registry().hasPet(cow.getUUID()) && registry().hasPet(zombie.getUUID()));
        assertNotNull(level.getEntity(zombie.getUUID()));
    }

    @Test
    void theRegistrySurvivesTheOwnersDeathAndRespawn() {
        start();
        Cow cow = tame(EntityType.COW);
        // kill() followed by respawn() gives a new ServerPlayer, and every later registry() call
        // reads from that new player.
        player.kill();
        assertTrue(player.isDeadOrDying());
        ServerPlayer dead = player;
        player = server.getPlayerList().respawn(dead);

        assertTrue(registry().hasPet(cow.getUUID()), "copied on death");
        // The info command finds the cow only through the registry that was carried over to the
        // respawned player.
        assertTrue(run(false, "pet info").startsWith("=== Cow ==="), lastChat());
    }

    @Test
    void aPetLeavingItsLevelLeavesTheTrackerNotTheRegistry() throws Exception {
        // Portal travel is enabled in the config before the pet is moved to the Nether with
        // changeDimension.
        config("[behavior]\nallowPortalTravel = true\n");
        start();
        Cow cow = tame(EntityType.COW);
        var nether = server.getLevel(Level.NETHER);
        Mob moved = (Mob) cow.changeDimension(new DimensionTransition(nether, new Vec3(0.5, 64, 0.5), Vec3.ZERO, 0, 0,
                false, DimensionTransition.DO_NOTHING));

        assertNotNull(moved);
        // The old level's tracker drops the pet and the Nether's tracker gains it, while the
        // owner's registry keeps its entry.
        assertFalse(level.getData(PetAttachments.LEVEL_PET_TRACKER).hasPet(cow.getUUID()));
        assertTrue(nether.getData(PetAttachments.LEVEL_PET_TRACKER).hasPet(cow.getUUID()));
        assertTrue(registry().hasPet(cow.getUUID()));
    }

    @Test
    void datapackTablesAndTheirMissingNullAndBrokenCases(@TempDir Path pack) throws Exception {
        Path food = Files.createDirectories(pack.resolve("data/ohmypets/pet_food"));
        Path growth = Files.createDirectories(pack.resolve("data/ohmypets/pet_stats"));
        // One entry uses full ids and the other bare ids; the expected map shows that the bare ids
        // are read as minecraft ids.
        Files.writeString(food.resolve("pack.json"), """
                {"foods": [{"mobType": "minecraft:cow", "foods": ["minecraft:wheat", "minecraft:apple"]},
                           {"mobType": "zombie", "foods": ["rotten_flesh"]}]}""");
        // Level 5 has two stat entries, so the loader must merge entries of the same level into
        // one inner map.
        Files.writeString(growth.resolve("pack.json"), """
                {"levelGrowth": [{"level": 2, "stat": "maxHealth", "increase": 2},
                                 {"level": 5, "stat": "healthRegen", "increase": -1},
                                 {"level": 5, "stat": "maxHealth", "increase": 4}]}""");
        // One file is cut-off JSON and the other has a number where a list belongs. Like a file
        // that does not exist or a null location, each must give an empty table.
        Files.writeString(food.resolve("broken.json"), "{\"foods\": [");
        Files.writeString(growth.resolve("broken.json"), "{\"levelGrowth\": 3}");
        ResourceManager manager = ResourceManager.ofFolder(pack);
        ResourceLocation foodAt = id("ohmypets:pet_food/pack.json");
        ResourceLocation growthAt = id("ohmypets:pet_stats/pack.json");

        assertEquals(Map.of(id("minecraft:cow"), List.of(id("minecraft:wheat"), id("minecraft:apple")),
                        id("minecraft:zombie"), List.of(id("minecraft:rotten_flesh"))),
                FoodTableLoader.loadFoodTableFromDatapack(manager, foodAt));
        assertEquals(Map.of(2, Map.of("maxHealth", 2.0), 5, Map.of("healthRegen", -1.0, "maxHealth", 4.0)),
                GrowthTableLoader.loadGrowthTableFromDatapack(manager, growthAt));

        for (String path : List.of("missing.json", "broken.json")) {
            assertTrue(FoodTableLoader.loadFoodTableFromDatapack(manager, id("ohmypets:pet_food/" + path)).isEmpty());
            assertTrue(GrowthTableLoader.loadGrowthTableFromDatapack(manager, id("ohmypets:pet_stats/" + path)).isEmpty());
        }
        assertTrue(FoodTableLoader.loadFoodTableFromDatapack(manager, null).isEmpty());
        assertTrue(GrowthTableLoader.loadGrowthTableFromDatapack(manager, null).isEmpty());
    }

    @Test
    void deadPetEntriesAndLegacyDoubleExperienceLoad() throws Exception {
        config("[respawn]\npetRespawnFixedTime = 3600\n");
        start();
        Cow dying = tame(EntityType.COW);
        Zombie old = tame(EntityType.ZOMBIE);
        dying.getData(PetAttachments.PET_DATA).setLevel(3);
        dying.kill();
        server.stop();

        // An older save: experience as doubles, no satiety yet
        CompoundTag save = NbtIo.read(overworldFile());
        // Tag type 10 selects the compound elements of the Entities list.
        ListTag entities = save.getList("Entities", 10);
        for (int i = 0; i < entities.size(); i++) {
            // This is the path to the pet's PetData inside each saved entity's NeoForge
            // attachments.
            CompoundTag pet = entities.getCompound(i).getCompound("neoforge:attachments").getCompound("ohmypets:pet_data");
            if (entities.getCompound(i).getUUID("UUID").equals(old.getUUID())) {
                // Doubles are stored where ints are now read. Since 12.9 must load as 12, the
                // value is truncated, not rounded.
                pet.put("Experience", DoubleTag.valueOf(12.9));
                pet.put("ExperienceRequired", DoubleTag.valueOf(40.0));
                // With no Satiety key, the loaded pet gets 100, as the assertion after the restart
                // expects.
                pet.remove("Satiety");
            }
        }
        NbtIo.write(save, overworldFile());
        start();

        PetData legacy = ((Mob) level.getEntity(old.getUUID())).getData(PetAttachments.PET_DATA);
        assertEquals(List.of(12, 40, 100), List.of(legacy.getExperience(), legacy.getExperienceRequired(), legacy.getSatiety()));

        // The killed cow is gone from the world and from the tracker. The registry still holds it
        // as dead, with its type, name, level and full entity NBT.
        assertNull(level.getEntity(dying.getUUID()));
        assertFalse(level.getData(PetAttachments.LEVEL_PET_TRACKER).hasPet(dying.getUUID()));
        PlayerPetRegistry.PetInfo dead = registry().getPetInfo(dying.getUUID());
        assertTrue(dead.isDead() && dead.getDeathTime() > 0);
        assertEquals(List.of("minecraft:cow", "Cow", 3), List.of(dead.getEntityTypeId(), dead.getCustomName(), dead.getPetLevel()));
        assertEquals(3, dead.getPetNBT().getCompound("neoforge:attachments").getCompound("ohmypets:pet_data").getInt("Level"));
        assertFalse(registry().getPetInfo(old.getUUID()).isDead());
        // The console listing shows the dead entry with status DEAD, next to its UUID.
        assertTrue(run(true, "pet debug info Alex").contains("  - Cow (UUID: " + dying.getUUID() + ", Status: DEAD)"));
    }
}
