/*
 * Reads pet food tables from JSON in two ways: a bundled classpath resource flattened into
 * "mobType=food1,food2" strings, and a datapack resource parsed into a map from mob type location
 * to food item locations. Both methods expect a top-level "foods" array whose objects carry a
 * "mobType" string and their own "foods" array of strings. Neither method throws or returns null;
 * failures are logged and yield an empty or partly filled collection. The two methods share only
 * the logger and one Gson instance, so they can be called in any order.
 */
package com.zalvinix.ohmypets.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;

/**
 * Utility class for loading food table data from JSON files
 */
public class FoodTableLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    
    /**
     * Load default food table from the mod's default food file
     * @return List of strings in format "mobType=food1,food2,food3"
     */
    public static List<String> loadDefaultFoodTable() {
        // Returned unchanged on every early exit, so callers get an empty list rather than null
        // when the resource is missing or malformed.
        List<String> result = new ArrayList<>();
        
        try {
            // Looked up on the classpath rather than through a ResourceManager, so datapack
            // content never affects what this method returns.
            InputStream is = FoodTableLoader.class.getResourceAsStream("/data/ohmypets/pet_food/default_food.json");
            if (is == null) {
                LOGGER.warn("Could not find default food table at /data/ohmypets/pet_food/default_food.json");
                return result;
            }
            
            LOGGER.info("Loading default food table from JSON resource...");
            
            JsonObject json = GSON.fromJson(new InputStreamReader(is), JsonObject.class);
            is.close();
            
            if (json == null) {
                LOGGER.error("Failed to parse JSON: json object is null");
                return result;
            }
            
            if (!json.has("foods")) {
                LOGGER.error("JSON does not contain 'foods' array");
                return result;
            }
            
            JsonArray foods = json.getAsJsonArray("foods");
            LOGGER.info("Found {} entries in foods array", foods.size());
            
            // Elements that are not objects are skipped silently; an object missing "mobType" or
            // its "foods" array throws a NullPointerException, which the catch below logs while
            // keeping entries already added.
            for (JsonElement element : foods) {
                if (element.isJsonObject()) {
                    JsonObject entry = element.getAsJsonObject();
                    String mobType = entry.get("mobType").getAsString();
                    
                    // Get foods array
                    JsonArray foodArray = entry.getAsJsonArray("foods");
                    List<String> foodItems = new ArrayList<>();
                    for (JsonElement foodElement : foodArray) {
                        foodItems.add(foodElement.getAsString());
                    }
                    
                    // Format as "mobType=food1,food2,food3"
                    String foodsStr = String.join(",", foodItems);
                    // For example, mobType "minecraft:wolf" with foods
                    // ["minecraft:beef","minecraft:bone"] becomes
                    // "minecraft:wolf=minecraft:beef,minecraft:bone"; an empty foods array gives
                    // "minecraft:wolf=" with nothing after the equals sign.
                    result.add(String.format("%s=%s", mobType, foodsStr));
                }
            }
            
            LOGGER.info("Successfully loaded {} food table entries from default JSON resource", result.size());
        } catch (Exception e) {
            // Catching every exception means a bad file never stops loading; the returned list
            // holds whatever was added before the failure.
            LOGGER.error("Failed to load default food table from resource", e);
        }
        
        return result;
    }
    
    /**
     * Load food table data from a datapack JSON file
     * @param resourceManager The resource manager to read from
     * @param location The resource location of the JSON file
     * @return Map of mob types to food item lists
     */
    public static Map<ResourceLocation, List<ResourceLocation>> loadFoodTableFromDatapack(
            ResourceManager resourceManager, ResourceLocation location) {
        Map<ResourceLocation, List<ResourceLocation>> result = new HashMap<>();
        
        if (location == null) {
            LOGGER.warn("Cannot load food table: location is null");
            return result;
        }
        
        try {
            Optional<Resource> resourceOpt = resourceManager.getResource(location);
            if (resourceOpt.isEmpty()) {
                // An absent resource is the normal case when no datapack supplies one, so it gets
                // only a debug log and an empty map.
                LOGGER.debug("No datapack food table found at {}", location);
                return result;
            }
            
            // try-with-resources closes the stream even when parsing or parsing of a location
            // throws.
            try (InputStream is = resourceOpt.get().open()) {
                // Gson returns null for an empty stream, which makes the has call below throw; the
                // catch logs it and the empty map is returned.
                JsonObject json = GSON.fromJson(new InputStreamReader(is), JsonObject.class);
                
                // Read from "foods" array format
                if (json.has("foods")) {
                    JsonArray foods = json.getAsJsonArray("foods");
                    for (JsonElement element : foods) {
                        if (element.isJsonObject()) {
                            JsonObject entry = element.getAsJsonObject();
                            // ResourceLocation.parse throws on an invalid location, which stops
                            // reading the rest of the file but keeps mob types already put.
                            ResourceLocation mobType = ResourceLocation.parse(entry.get("mobType").getAsString());
                            
                            // Get foods array
                            JsonArray foodArray = entry.getAsJsonArray("foods");
                            List<ResourceLocation> foodItems = new ArrayList<>();
                            for (JsonElement foodElement : foodArray) {
                                foodItems.add(ResourceLocation.parse(foodElement.getAsString()));
                            }
                            
                            // A mob type listed twice keeps only its last entry's foods, because
                            // put replaces rather than merges.
                            result.put(mobType, foodItems);
                        }
                    }
                    LOGGER.info("Loaded {} mob types from datapack food table at {}", result.size(), location);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load food table from datapack at {}", location, e);
        }
        
        return result;
    }
}
