/*
 * Checks that loading the mod registers its entity type, menu, attachments and jump payload, and
 * that the server config file is written, corrected and reread. The config tests write TOML with
 * config() before calling start(), then read the results through Config. The restart test stops
 * the server between two starts, so the second file's contents take effect.
 */
package com.zalvinix.ohmypets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.zalvinix.ohmypets.network.PetJumpPacket;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

class ModLoadingTest extends ServerTestBase {
    /**
     * Builds ids in the mod's own namespace, so each lookup below names an entry the mod registers
     * itself.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("ohmypets", path);
    }

    @Test
    void loadingRegistersTheModsContent() {
        assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(id("sitting_dummy")));
        assertTrue(BuiltInRegistries.MENU.containsKey(id("pet_inventory")));
        // The attachment name is passed as the failure message, so a failure shows which of the
        // three was not found.
        for (String attachment : List.of("pet_data", "player_pet_registry", "level_pet_tracker")) {
            assertTrue(NeoForgeRegistries.ATTACHMENT_TYPES.containsKey(id(attachment)), attachment);
        }
        // Only the serverbound direction is checked, which is the direction ClientPetRidingHandler
        // uses to send jump requests.
        assertTrue(PayloadRegistrar.serverbound(PetJumpPacket.TYPE.id()) != null);
    }

    @Test
    void firstStartWritesTheConfigWithTheDefaultTables() throws Exception {
        // The file is read only after start(), because the first start into this world is expected
        // to create it.
        start();
        String toml = Files.readString(world.resolve("serverconfig/ohmypets-server.toml"));
        // Checks one line from each default table: the cow's food mapping, and two growth entries
        // keyed by level.
        assertTrue(toml.contains("minecraft:cow=minecraft:wheat"), toml);
        assertTrue(toml.contains("2=maxHealth:2"), toml);
        assertTrue(toml.contains("6=attackCooldown:-0.1"), toml);
    }

    @Test
    void invalidSettingsAreCorrectedOnLoad() throws Exception {
        // Each value here is out of bounds or malformed: an unknown item, a bad entry next to a
        // valid one, a count above the maximum, a list holding a number, and a distance below the
        // minimum.
        config("""
                [taming]
                tamingItem = "minecraft:no_such_item"
                hostileTamingItems = ["minecraft:golden_apple=99", "minecraft:apple=2"]
                maxPetsPerPlayer = 5000
                forbiddenEntities = [7]
                [behavior]
                followStartDistance = 0.25
                """);
        start();
        assertEquals("minecraft:lead", Config.TAMING_ITEM.get());
        // Only the bad entry is dropped, and the valid apple entry is kept.
        assertEquals(List.of("minecraft:apple=2"), Config.HOSTILE_TAMING_ITEMS.get());
        // Out-of-range numbers are clamped to the nearest bound; a list with no valid element gets its default
        assertEquals(1000, Config.MAX_PETS_PER_PLAYER.get());
        assertEquals(1.0, Config.FOLLOW_START_DISTANCE.get());
        assertEquals(List.of("minecraft:ender_dragon", "minecraft:wither", "minecraft:warden"), Config.FORBIDDEN_ENTITIES.get());
    }

    @Test
    void changedSettingsAreSeenAfterARestart() throws Exception {
        start();
        // The value -1 is the per-player limit read from the freshly written default file.
        assertEquals(-1, Config.MAX_PETS_PER_PLAYER.get());
        assertEquals(List.of(ResourceLocation.parse("minecraft:wheat")),
                Config.getFoodMappings().get(ResourceLocation.parse("minecraft:cow")));
        // The server is stopped first so that config() replaces the file before the next start
        // reads it.
        server.stop();

        config("""
                [taming]
                maxPetsPerPlayer = 3
                [food]
                foodMappings = ["minecraft:cow=minecraft:apple"]
                """);
        start();
        // Both the plain number and the parsed food map show the values from the new file.
        assertEquals(3, Config.MAX_PETS_PER_PLAYER.get());
        assertEquals(List.of(ResourceLocation.parse("minecraft:apple")),
                Config.getFoodMappings().get(ResourceLocation.parse("minecraft:cow")));
    }
}
