/*
 * Declares this mod's NeoForge config spec in one static initializer, where each push/pop pair
 * opens and closes a named section and each define call registers a key with its default, range or
 * validator and returns the handle kept in a public field. The spec is frozen into SPEC once every
 * key is defined. The default lists for food mappings and the growth table come from loader
 * classes while this class initializes. Two getters parse raw string lists into maps on first use
 * and keep returning those maps until clearCache nulls them, so later config changes reach them
 * only after clearCache.
 */
package com.zalvinix.ohmypets;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static state; every field below is filled by the static block when the class first
 * initializes, so the handles exist before any code can read them.
 */
public class Config {
    /**
     * Used only by the two default-table generators to log when they run during class
     * initialization.
     */
    private static final org.slf4j.Logger LOGGER = com.mojang.logging.LogUtils.getLogger();
    /**
     * Shared builder that the static block drives in strict order; comments, pushes and defines
     * apply to whatever section is open at the time of the call.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.DoubleValue TAMING_HEALTH_THRESHOLD;
    public static final ModConfigSpec.DoubleValue FRIENDLY_HEALTH_THRESHOLD;
    public static final ModConfigSpec.DoubleValue TAMING_HEALTH_RECOVERY;
    public static final ModConfigSpec.ConfigValue<String> TAMING_ITEM;
    /**
     * Uses -1 as the unlimited sentinel, which is why the lower bound of its range is -1 rather
     * than 0.
     */
    public static final ModConfigSpec.IntValue MAX_PETS_PER_PLAYER;
    /**
     * Raw 'item=count' strings; getHostileTamingItemsWithCount turns them into an item-to-count
     * map.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> HOSTILE_TAMING_ITEMS;
    public static final ModConfigSpec.BooleanValue CONSUME_HOSTILE_TAMING_ITEMS;
    /**
     * Entity ids kept as plain strings; nothing in this class parses or checks them against a
     * registry.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> FORBIDDEN_ENTITIES;
    public static final ModConfigSpec.DoubleValue PET_SPEED_BOOST_DISTANCE;
    public static final ModConfigSpec.DoubleValue PET_SPEED_BOOST_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue PET_JUMP_STRENGTH;
    // Pet status initial values (Level 1)
    public static final ModConfigSpec.DoubleValue INITIAL_MAX_HEALTH;
    public static final ModConfigSpec.DoubleValue INITIAL_HEALTH_REGEN_COOLDOWN;
    public static final ModConfigSpec.DoubleValue INITIAL_ATTACK_DAMAGE;
    public static final ModConfigSpec.DoubleValue INITIAL_ATTACK_COOLDOWN;
    public static final ModConfigSpec.DoubleValue INITIAL_MOVEMENT_SPEED;
    // Pet behavior settings
    public static final ModConfigSpec.BooleanValue PREVENT_TARGET_UNTIL_ATTACK;
    public static final ModConfigSpec.BooleanValue PREVENT_TERRAIN_DAMAGE;
    public static final ModConfigSpec.BooleanValue PREVENT_UNDEAD_BURN;
    public static final ModConfigSpec.DoubleValue FOLLOW_START_DISTANCE;
    public static final ModConfigSpec.DoubleValue TELEPORT_DISTANCE;
    public static final ModConfigSpec.BooleanValue ALWAYS_SHOW_NAME;
    public static final ModConfigSpec.BooleanValue ALLOW_PVP_ON_PETS;
    public static final ModConfigSpec.BooleanValue ALLOW_PETS_ATTACK_PLAYERS;
    public static final ModConfigSpec.BooleanValue ALLOW_PORTAL_TRAVEL;
    public static final ModConfigSpec.DoubleValue FOOD_HEAL_AMOUNT;
    public static final ModConfigSpec.IntValue FOOD_SATIETY_RECOVERY;
    /**
     * Raw 'entity=item,item' strings; getFoodMappings parses them into a map keyed by entity type.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> FOOD_MAPPINGS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DEFAULT_FOOD_ITEMS;
    // Satiety system
    public static final ModConfigSpec.BooleanValue ENABLE_SATIETY_SYSTEM;
    public static final ModConfigSpec.IntValue SATIETY_MAX;
    public static final ModConfigSpec.IntValue SATIETY_INITIAL;
    public static final ModConfigSpec.DoubleValue SATIETY_CONSUMPTION_PER_SECOND;
    public static final ModConfigSpec.DoubleValue SATIETY_REGEN_MULTIPLIER_HIGH;
    public static final ModConfigSpec.DoubleValue SATIETY_REGEN_MULTIPLIER_MID;
    public static final ModConfigSpec.DoubleValue SATIETY_REGEN_MULTIPLIER_LOW;
    public static final ModConfigSpec.IntValue SATIETY_THRESHOLD_HIGH;
    public static final ModConfigSpec.IntValue SATIETY_MESSAGE_COOLDOWN;
    public static final ModConfigSpec.BooleanValue SHOW_DEATH_MESSAGES;
    public static final ModConfigSpec.BooleanValue BROADCAST_DEATH_MESSAGES;
    // Release settings
    public static final ModConfigSpec.IntValue RELEASE_CONFIRMATION_TIME;
    // Respawn settings
    public static final ModConfigSpec.BooleanValue ENABLE_PET_RESPAWN;
    public static final ModConfigSpec.IntValue PET_RESPAWN_FIXED_TIME;
    public static final ModConfigSpec.IntValue PET_RESPAWN_LEVEL_MULTIPLIER;
    // Level and experience settings
    public static final ModConfigSpec.IntValue INITIAL_EXPERIENCE_REQUIRED;
    public static final ModConfigSpec.DoubleValue EXPERIENCE_MULTIPLIER;
    public static final ModConfigSpec.IntValue EXPERIENCE_FIXED_INCREASE;
    public static final ModConfigSpec.IntValue MILESTONE_LEVEL_MULTIPLE;
    public static final ModConfigSpec.BooleanValue BROADCAST_MILESTONE_MESSAGES;
    // Experience sharing settings
    public static final ModConfigSpec.DoubleValue OWNER_KILL_EXPERIENCE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue FRIENDLY_MOB_EXPERIENCE_MULTIPLIER;
    // Level-up growth table
    public static final ModConfigSpec.ConfigValue<List<? extends String>> LEVEL_UP_GROWTH_TABLE;

    static {
        // Opens the "taming" section; the comment set just before the push becomes the section's
        // description, and the matching pop further down must run before the next section opens.
        BUILDER.comment("Taming Settings").push("taming");

        // Stored as a fraction of max health, so 0.2 is one fifth and the range keeps it between
        // none and full health.
        TAMING_HEALTH_THRESHOLD = BUILDER
                .comment("Health percentage threshold required to tame hostile mobs (0.0-1.0)")
                .defineInRange("healthThreshold", 0.2, 0.0, 1.0);

        FRIENDLY_HEALTH_THRESHOLD = BUILDER
                .comment("Health percentage threshold required to tame friendly/neutral mobs (0.0-1.0)",
                        "Set to 1.0 to disable health requirement for friendly/neutral mobs",
                        "Does not apply to TamableAnimals (wolves, cats, etc.)")
                .defineInRange("friendlyHealthThreshold", 0.6, 0.0, 1.0);

        TAMING_HEALTH_RECOVERY = BUILDER
                .comment("Health percentage to recover when tamed (0.0-1.0)")
                .defineInRange("healthRecovery", 1.0, 0.0, 1.0);

        // The validator checks the value against the live item registry each time it runs, so an
        // id that does not parse, or is not registered, fails validation.
        TAMING_ITEM = BUILDER
                .comment("Item required for taming (resource location)")
                .define("tamingItem", "minecraft:lead", Config::validateItemName);

        // Allowed values run from the -1 sentinel up to 1000; 0 is inside the range as well.
        MAX_PETS_PER_PLAYER = BUILDER
                .comment("Maximum number of pets per player (-1 = unlimited)")
                .defineInRange("maxPetsPerPlayer", -1, -1, 1000);

        // The empty-string supplier gives the element type for new list entries, and each element
        // must be a String that passes validateHostileTamingItem; an empty list is accepted as a
        // whole.
        HOSTILE_TAMING_ITEMS = BUILDER
                .comment("Items and their required counts for taming hostile mobs",
                        "Format: 'item_id=count' (e.g., 'minecraft:golden_apple=1')",
                        "Multiple items can be specified, any one of them can be used",
                        "Example: ['minecraft:golden_apple=1', 'minecraft:enchanted_golden_apple=2']")
                .defineListAllowEmpty("hostileTamingItems", 
                        java.util.List.of("minecraft:golden_apple=1"), 
                        () -> "", 
                        obj -> obj instanceof String && validateHostileTamingItem(obj));

        CONSUME_HOSTILE_TAMING_ITEMS = BUILDER
                .comment("Whether to consume hostile taming items when taming hostile mobs")
                .define("consumeHostileTamingItems", true);

        // The element check only tests for String, so a misspelled or unknown entity id is stored
        // without complaint.
        FORBIDDEN_ENTITIES = BUILDER
                .comment("List of entity types that cannot be tamed",
                        "Format: 'entity_id' (resource location)",
                        "Example: ['minecraft:ender_dragon', 'minecraft:wither', 'minecraft:warden']",
                        "Default: Ender Dragon, Wither, and Warden are forbidden")
                .defineListAllowEmpty("forbiddenEntities",
                        java.util.List.of("minecraft:ender_dragon", "minecraft:wither", "minecraft:warden"),
                        () -> "",
                        obj -> obj instanceof String);

        // Closes "taming"; without it the next keys would nest inside that section.
        BUILDER.pop();

        BUILDER.comment("Pet Base Stats").push("stats");

        PET_SPEED_BOOST_DISTANCE = BUILDER
                .comment("Distance at which pets get a speed boost to catch up with owner")
                .defineInRange("speedBoostDistance", 8.0, 1.0, 64.0);

        PET_SPEED_BOOST_MULTIPLIER = BUILDER
                .comment("Speed multiplier when pet is far from owner")
                .defineInRange("speedBoostMultiplier", 1.1, 1.0, 5.0);

        PET_JUMP_STRENGTH = BUILDER
                .comment("Jump strength multiplier for pets")
                .defineInRange("jumpStrength", 2.0, 0.1, 10.0);

        BUILDER.pop();

        BUILDER.comment("Pet Status Initial Values (Level 1)").push("statusInitialValues");

        INITIAL_MAX_HEALTH = BUILDER
                .comment("Initial maximum health for pets at level 1 (in health points, 2 points = 1 heart)")
                .defineInRange("initialMaxHealth", 20.0, 1.0, 1024.0);

        INITIAL_HEALTH_REGEN_COOLDOWN = BUILDER
                .comment("Initial health regeneration cooldown at level 1 (in seconds)")
                .defineInRange("initialHealthRegenCooldown", 10.0, 0.1, 60.0);

        INITIAL_ATTACK_DAMAGE = BUILDER
                .comment("Initial attack damage at level 1")
                .defineInRange("initialAttackDamage", 1.0, 0.0, 100.0);

        INITIAL_ATTACK_COOLDOWN = BUILDER
                .comment("Initial attack cooldown at level 1 (in seconds)")
                .defineInRange("initialAttackCooldown", 2.5, 0.1, 10.0);

        INITIAL_MOVEMENT_SPEED = BUILDER
                .comment("Initial movement speed at level 1")
                .defineInRange("initialMovementSpeed", 0.2, 0.01, 1.0);

        BUILDER.pop();

        BUILDER.comment("Pet Behavior Settings").push("behavior");

        PREVENT_TARGET_UNTIL_ATTACK = BUILDER
                .comment("Prevent other mobs from targeting pets until the pet attacks")
                .define("preventTargetUntilAttack", true);

        PREVENT_TERRAIN_DAMAGE = BUILDER
                .comment("Prevent pets from damaging terrain (e.g., creeper explosions)")
                .define("preventTerrainDamage", true);

        PREVENT_UNDEAD_BURN = BUILDER
                .comment("Prevent undead pets from burning in sunlight")
                .define("preventUndeadBurn", true);

        FOLLOW_START_DISTANCE = BUILDER
                .comment("Distance at which pets start following their owner")
                .defineInRange("followStartDistance", 6.0, 1.0, 64.0);

        // Both distance ranges are 1 to 64 and are checked on their own, so nothing here makes the
        // teleport distance larger than the follow distance.
        TELEPORT_DISTANCE = BUILDER
                .comment("Distance at which pets teleport to their owner")
                .defineInRange("teleportDistance", 24.0, 1.0, 64.0);

        ALWAYS_SHOW_NAME = BUILDER
                .comment("Always show pet names")
                .define("alwaysShowName", true);

        ALLOW_PVP_ON_PETS = BUILDER
                .comment("Allow other players to attack pets")
                .define("allowPvpOnPets", true);

        ALLOW_PETS_ATTACK_PLAYERS = BUILDER
                .comment("Allow pets to attack other players")
                .define("allowPetsAttackPlayers", false);

        ALLOW_PORTAL_TRAVEL = BUILDER
                .comment("Allow pets to travel through portals (nether, end, etc.)")
                .define("allowPortalTravel", false);

        BUILDER.pop();

        BUILDER.comment("Food Settings").push("food");

        FOOD_HEAL_AMOUNT = BUILDER
                .comment("Amount of health restored by feeding pets")
                .defineInRange("healAmount", 5.0, 0.0, 100.0);

        FOOD_SATIETY_RECOVERY = BUILDER
                .comment("Amount of satiety restored by feeding pets")
                .defineInRange("satietyRecovery", 20, 0, 100);

        // Calls generateDefaultFoodTable while the class initializes; if the loader throws, Config
        // fails to initialize and none of these handles become usable.
        FOOD_MAPPINGS = BUILDER
                .comment("Food mappings for each mob type",
                        "Format: 'entity_type=item1,item2,item3'",
                        "Example: 'minecraft:zombie=minecraft:rotten_flesh,minecraft:bread'",
                        "Default values are loaded from data/ohmypets/pet_food/default_food.json")
                .defineListAllowEmpty("foodMappings",
                        generateDefaultFoodTable(),
                        () -> "",
                        obj -> obj instanceof String);

        // As with the other lists, elements are only checked for being Strings, not against the
        // item registry.
        DEFAULT_FOOD_ITEMS = BUILDER
                .comment("Default food items that all pets can eat if they don't have specific food mappings",
                        "Format: 'item_id' (comma-separated list)",
                        "Example: ['minecraft:apple', 'minecraft:wheat']")
                .defineListAllowEmpty("defaultFoodItems",
                        java.util.List.of("minecraft:apple", "minecraft:wheat"),
                        () -> "",
                        obj -> obj instanceof String);

        BUILDER.pop();

        BUILDER.comment("Satiety System Settings").push("satiety");

        ENABLE_SATIETY_SYSTEM = BUILDER
                .comment("Enable satiety system for pets")
                .define("enableSatietySystem", true);

        SATIETY_MAX = BUILDER
                .comment("Maximum satiety value")
                .defineInRange("satietyMax", 100, 1, 1000);

        // Its range is checked without reference to satietyMax, so this class does not tie the two
        // values together.
        SATIETY_INITIAL = BUILDER
                .comment("Initial satiety value when pet is tamed")
                .defineInRange("satietyInitial", 100, 0, 1000);

        // The default is 1/60 per second, about 0.0167; at that rate the default maximum of 100
        // drains in 6000 seconds, or 100 minutes.
        SATIETY_CONSUMPTION_PER_SECOND = BUILDER
                .comment("Satiety consumption per second (default: 1/60 = 1 point per minute)")
                .defineInRange("satietyConsumptionPerSecond", 1.0 / 60.0, 0.0, 10.0);

        SATIETY_REGEN_MULTIPLIER_HIGH = BUILDER
                .comment("Health regen cooldown multiplier when satiety is 50-100")
                .defineInRange("satietyRegenMultiplierHigh", 1.0, 0.1, 100.0);

        SATIETY_REGEN_MULTIPLIER_MID = BUILDER
                .comment("Health regen cooldown multiplier when satiety is 20-49")
                .defineInRange("satietyRegenMultiplierMid", 2.0, 0.1, 100.0);

        SATIETY_REGEN_MULTIPLIER_LOW = BUILDER
                .comment("Health regen cooldown multiplier when satiety is 1-19")
                .defineInRange("satietyRegenMultiplierLow", 4.0, 0.1, 100.0);

        // Uses an upper bound of 100 even though satietyMax may go up to 1000.
        SATIETY_THRESHOLD_HIGH = BUILDER
                .comment("Satiety threshold for hunger message (will show message when satiety drops below this value)")
                .defineInRange("satietyThresholdHigh", 50, 1, 100);

        SATIETY_MESSAGE_COOLDOWN = BUILDER
                .comment("Cooldown for satiety messages in seconds (prevents message spam)")
                .defineInRange("satietyMessageCooldown", 300, 1, 36000);

        BUILDER.pop();

        BUILDER.comment("Death Message Settings").push("deathMessages");

        SHOW_DEATH_MESSAGES = BUILDER
                .comment("Show death messages when pets die")
                .define("showDeathMessages", true);

        BROADCAST_DEATH_MESSAGES = BUILDER
                .comment("Broadcast death messages to all players (false = owner only)")
                .define("broadcastDeathMessages", false);

        BUILDER.pop();

        BUILDER.comment("Release Settings").push("release");

        RELEASE_CONFIRMATION_TIME = BUILDER
                .comment("Time in seconds to confirm pet release")
                .defineInRange("confirmationTime", 10, 1, 60);

        BUILDER.pop();

        BUILDER.comment("Respawn Settings").push("respawn");

        ENABLE_PET_RESPAWN = BUILDER
                .comment("Enable pet respawn feature (pets will respawn after death instead of dropping items)")
                .define("enablePetRespawn", true);

        // With the defaults and a pet at level 3, the formula in the key's description gives 5 + 5
        // × 3 = 20 seconds.
        PET_RESPAWN_FIXED_TIME = BUILDER
                .comment("Base respawn time in seconds (default: 5 seconds)", 
                        "Actual respawn time = fixed time + (level multiplier × pet level)")
                .defineInRange("petRespawnFixedTime", 5, 0, 3600);

        PET_RESPAWN_LEVEL_MULTIPLIER = BUILDER
                .comment("Respawn time multiplier per pet level in seconds (default: 5 seconds)", 
                        "Actual respawn time = fixed time + (level multiplier × pet level)")
                .defineInRange("petRespawnLevelMultiplier", 5, 0, 600);

        BUILDER.pop();

        BUILDER.comment("Level and Experience Settings").push("levelAndExperience");

        // Must be at least 1, so the first level-up always needs some experience.
        INITIAL_EXPERIENCE_REQUIRED = BUILDER
                .comment("Initial experience required to level up from level 1 to 2")
                .defineInRange("initialExperienceRequired", 50, 1, 10000);

        EXPERIENCE_MULTIPLIER = BUILDER
                .comment("Multiplier for experience required for next level (e.g., 1.1 means 10% increase per level)")
                .defineInRange("experienceMultiplier", 1.002, 1.0, 5.0);

        EXPERIENCE_FIXED_INCREASE = BUILDER
                .comment("Fixed experience increase per level (added to the multiplied value)")
                .defineInRange("experienceFixedIncrease", 2, 0, 1000);

        MILESTONE_LEVEL_MULTIPLE = BUILDER
                .comment("Level multiple for milestone messages (e.g., 10 means messages at level 10, 20, 30...)")
                .defineInRange("milestoneLevelMultiple", 10, 1, 100);

        BROADCAST_MILESTONE_MESSAGES = BUILDER
                .comment("Broadcast milestone level messages to all players")
                .define("broadcastMilestoneMessages", true);

        // Limited to 0.0–1.0, while the friendly-mob multiplier below may go up to 10.0.
        OWNER_KILL_EXPERIENCE_MULTIPLIER = BUILDER
                .comment("Experience multiplier for pets when their owner kills a mob (0.0 = no sharing, 1.0 = full sharing)")
                .defineInRange("ownerKillExperienceMultiplier", 0.5, 0.0, 1.0);

        FRIENDLY_MOB_EXPERIENCE_MULTIPLIER = BUILDER
                .comment("Experience multiplier when pets kill friendly mobs (e.g., animals, villagers)")
                .defineInRange("friendlyMobExperienceMultiplier", 0.6, 0.0, 10.0);

        BUILDER.pop();

        BUILDER.comment("Level-up Growth Table").push("levelUpGrowthTable");

        // Its default comes from generateDefaultGrowthTable during class initialization, and
        // elements are only checked for being Strings, so badly formed entries pass this stage.
        LEVEL_UP_GROWTH_TABLE = BUILDER
                .comment("Level-up growth table defining stat increases per level",
                        "Format: 'level=statName:increase'",
                        "Stat names: maxHealth, healthRegen, attackDamage, attackCooldown, movementSpeed",
                        "Example: ['2=maxHealth:2', '3=attackDamage:0.5', '10=healthRegen:-1']",
                        "Default values follow docs/level_table.md")
                .defineListAllowEmpty("growthTable",
                        generateDefaultGrowthTable(),
                        () -> "",
                        obj -> obj instanceof String);

        BUILDER.pop();

        // Must run after every define and pop, because build freezes whatever the builder holds at
        // this point into the spec.
        SPEC = BUILDER.build();
    }

    /**
     * Blank final assigned at the end of the static block above; Java permits the assignment
     * before the declaration because it is a plain assignment and not a read.
     */
    static final ModConfigSpec SPEC;

    /**
     * Validator for the single taming item: non-Strings fail, tryParse returns null for a
     * malformed id such as one with spaces, and a well-formed id still fails unless the item
     * registry contains it.
     */
    private static boolean validateItemName(final Object obj) {
        if (!(obj instanceof final String itemName)) {
            return false;
        }
        net.minecraft.resources.ResourceLocation itemRL = net.minecraft.resources.ResourceLocation.tryParse(itemName);
        return itemRL != null && BuiltInRegistries.ITEM.containsKey(itemRL);
    }
    
    /**
     * Validator for one 'item=count' entry; it requires an id that parses and is in the item
     * registry, plus an integer count from 1 to 64.
     */
    private static boolean validateHostileTamingItem(final Object obj) {
        if (!(obj instanceof final String str)) {
            return false;
        }
        // The limit of 2 splits only at the first '=', so "minecraft:golden_apple=1=2" gives a
        // count part of "1=2", which then fails to parse; a string with no '=' gives one part and
        // is rejected.
        String[] parts = str.split("=", 2);
        if (parts.length != 2 || parts[0] == null || parts[1] == null) {
            return false;
        }
        // Trimming lets entries such as "minecraft:golden_apple = 3" pass, because both sides are
        // trimmed before parsing.
        String itemId = parts[0].trim();
        net.minecraft.resources.ResourceLocation itemRL = net.minecraft.resources.ResourceLocation.tryParse(itemId);
        if (itemRL == null || !BuiltInRegistries.ITEM.containsKey(itemRL)) {
            return false;
        }
        try {
            String countStr = parts[1].trim();
            int count = Integer.parseInt(countStr);
            // Zero, negative numbers and anything above 64 return false; for example "=65" is
            // rejected and "=64" is accepted.
            return count >= 1 && count <= 64; // Minecraft item stack limit
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Generates default growth table from GrowthTableLoader
     * Stored as 'level=statName:increase' strings in config
     */
    private static List<String> generateDefaultGrowthTable() {
        // Runs once, while the FOOD_MAPPINGS and growth-table defines are being built during
        // static initialization.
        LOGGER.info("Config: Generating default growth table...");

        // Whatever list the loader returns becomes the growthTable default that is written into a
        // new config file.
        return com.zalvinix.ohmypets.util.GrowthTableLoader.loadDefaultGrowthTable();
    }

    /**
     * Generates default food table from FoodTableLoader
     * Stored as 'entity=food1,food2,food3' strings in config
     */
    private static List<String> generateDefaultFoodTable() {
        // Logged while the static block evaluates the foodMappings default.
        LOGGER.info("Config: Generating default food table...");

        // The returned list becomes the foodMappings default, so its strings should follow the
        // 'entity=item1,item2' form that getFoodMappings parses.
        return com.zalvinix.ohmypets.util.FoodTableLoader.loadDefaultFoodTable();
    }

    // Cached parsed food mappings
    private static Map<ResourceLocation, List<ResourceLocation>> cachedFoodMappings = null;
    private static Map<ResourceLocation, Integer> cachedHostileTamingItems = null;

    /**
     * Gets the parsed food mappings from config
     */
    public static java.util.Map<net.minecraft.resources.ResourceLocation, java.util.List<net.minecraft.resources.ResourceLocation>> getFoodMappings() {
        // Parses the whole list only when the cache is empty; later calls return the same map
        // without reading the config again.
        if (cachedFoodMappings == null) {
            cachedFoodMappings = new HashMap<>();
            for (String mapping : FOOD_MAPPINGS.get()) {
                // Entries with no '=' give one part and are skipped silently, with no error or
                // log.
                String[] parts = mapping.split("=", 2);
                if (parts.length == 2) {
                    try {
                        net.minecraft.resources.ResourceLocation entityType = net.minecraft.resources.ResourceLocation.parse(parts[0].trim());
                        // Splits the right side on commas and trims each id, so
                        // "minecraft:zombie=minecraft:rotten_flesh, minecraft:bread" maps
                        // minecraft:zombie to those two items in order; if any id fails to parse,
                        // the exception drops the whole entry.
                        java.util.List<net.minecraft.resources.ResourceLocation> foods = java.util.List.of(parts[1].split(","))
                                .stream()
                                .map(String::trim)
                                .map(net.minecraft.resources.ResourceLocation::parse)
                                .toList();
                        // A HashMap put, so when two entries name the same entity the later one
                        // replaces the earlier one.
                        cachedFoodMappings.put(entityType, foods);
                    } catch (Exception ignored) {
                        // Skip invalid entries
                    }
                }
            }
        }
        // Returns the cached map object itself, so every caller sees the same instance until
        // clearCache runs.
        return cachedFoodMappings;
    }
    
    /**
     * Gets the parsed hostile taming items with counts from config
     */
    public static java.util.Map<net.minecraft.resources.ResourceLocation, Integer> getHostileTamingItemsWithCount() {
        // Builds the item-to-count map on first call; entries were already checked by the list
        // validator, but this parser does not repeat the registry or 1–64 checks.
        if (cachedHostileTamingItems == null) {
            cachedHostileTamingItems = new HashMap<>();
            for (String entry : HOSTILE_TAMING_ITEMS.get()) {
                // Splits only at the first '='; "minecraft:enchanted_golden_apple=2" becomes key
                // minecraft:enchanted_golden_apple with count 2.
                String[] parts = entry.split("=", 2);
                if (parts.length == 2 && parts[0] != null && parts[1] != null) {
                    try {
                        String itemId = parts[0].trim();
                        String countStr = parts[1].trim();
                        if (itemId != null && countStr != null) {
                            // Uses parse rather than tryParse, so a malformed id throws and the
                            // catch below skips that entry.
                            net.minecraft.resources.ResourceLocation itemRL = net.minecraft.resources.ResourceLocation.parse(itemId);
                            int count = Integer.parseInt(countStr);
                            // If an item is listed twice, the count from the later entry wins.
                            cachedHostileTamingItems.put(itemRL, count);
                        }
                    } catch (Exception ignored) {
                        // Skip invalid entries
                    }
                }
            }
        }
        // Returns the shared cached map and not a copy.
        return cachedHostileTamingItems;
    }

    /**
     * Clears the cached food mappings and hostile taming items
     */
    public static void clearCache() {
        cachedFoodMappings = null;
        cachedHostileTamingItems = null;
    }
}
