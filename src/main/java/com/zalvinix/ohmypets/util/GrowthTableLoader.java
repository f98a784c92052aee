/*
 * Reads pet stat growth tables from JSON, either from a bundled classpath resource flattened into
 * "level=stat:increase" strings or from a datapack resource grouped into a map from level to stat
 * name to increase. Both methods expect a top-level "levelGrowth" array whose objects carry an
 * integer "level", a string "stat" and a numeric "increase". Failures are logged rather than
 * thrown, so callers get a non-null collection that may be empty or partial.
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
 * Utility class for loading growth table data from JSON files
 */
public class GrowthTableLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    
    /**
     * Load default growth table from the mod's default growth file
     * @return List of strings in format "level=stat:increase"
     */
    public static List<String> loadDefaultGrowthTable() {
        List<String> result = new ArrayList<>();
        
        try {
            // Looked up on the classpath rather than through a ResourceManager, so datapack
            // content never changes this result.
            InputStream is = GrowthTableLoader.class.getResourceAsStream("/data/ohmypets/pet_stats/default_growth.json");
            if (is == null) {
                LOGGER.warn("Could not find default growth table at /data/ohmypets/pet_stats/default_growth.json");
                return result;
            }
            
            LOGGER.info("Loading default growth table from JSON resource...");
            
            JsonObject json = GSON.fromJson(new InputStreamReader(is), JsonObject.class);
            is.close();
            
            if (json == null) {
                LOGGER.error("Failed to parse JSON: json object is null");
                return result;
            }
            
            if (!json.has("levelGrowth")) {
                LOGGER.error("JSON does not contain 'levelGrowth' array");
                return result;
            }
            
            JsonArray levelGrowth = json.getAsJsonArray("levelGrowth");
            LOGGER.info("Found {} entries in levelGrowth array", levelGrowth.size());
            
            // Non-object elements are skipped; an object missing "level", "stat" or "increase"
            // throws a NullPointerException, and the catch below keeps the entries already added.
            for (JsonElement element : levelGrowth) {
                if (element.isJsonObject()) {
                    JsonObject entry = element.getAsJsonObject();
                    int level = entry.get("level").getAsInt();
                    String stat = entry.get("stat").getAsString();
                    double increase = entry.get("increase").getAsDouble();
                    
                    // Format as "level=stat:increase" (remove .0 for integer values)
                    String increaseStr;
                    // A value counts as whole when casting to long loses nothing: 2.0 passes and
                    // prints "2" via %d, while 0.5 fails and keeps "0.5"; magnitudes beyond the
                    // long range also fail, so 1e20 prints as "1.0E20".
                    if (increase == (long) increase) {
                        increaseStr = String.format("%d", (long) increase);
                    } else {
                        increaseStr = String.valueOf(increase);
                    }
                    // For example, level 5, stat "health", increase 2.0 yields "5=health:2".
                    result.add(String.format("%d=%s:%s", level, stat, increaseStr));
                }
            }
            
            LOGGER.info("Successfully loaded {} growth table entries from default JSON resource", result.size());
        } catch (Exception e) {
            // Catching every exception means a bad file never stops loading; the returned list
            // holds whatever was added before the failure.
            LOGGER.error("Failed to load default growth table from resource", e);
        }
        
        return result;
    }
    
    /**
     * Load growth table data from a datapack JSON file
     * @param resourceManager The resource manager to read from
     * @param location The resource location of the JSON file
     * @return Map of levels to stat increases in format "level -> stat -> increase"
     */
    public static Map<Integer, Map<String, Double>> loadGrowthTableFromDatapack(
            ResourceManager resourceManager, ResourceLocation location) {
        Map<Integer, Map<String, Double>> result = new HashMap<>();
        
        if (location == null) {
            LOGGER.warn("Cannot load growth table: location is null");
            return result;
        }
        
        try {
            Optional<Resource> resourceOpt = resourceManager.getResource(location);
            if (resourceOpt.isEmpty()) {
                // A missing resource is the normal case when no datapack supplies one, hence only
                // a debug log and an empty map.
                LOGGER.debug("No datapack growth table found at {}", location);
                return result;
            }
            
            try (InputStream is = resourceOpt.get().open()) {
                // Gson returns null for an empty stream, which makes the has call throw; the catch
                // logs it and the empty map is returned.
                JsonObject json = GSON.fromJson(new InputStreamReader(is), JsonObject.class);
                
                if (json.has("levelGrowth")) {
                    JsonArray levelGrowth = json.getAsJsonArray("levelGrowth");
                    for (JsonElement element : levelGrowth) {
                        if (element.isJsonObject()) {
                            JsonObject entry = element.getAsJsonObject();
                            int level = entry.get("level").getAsInt();
                            String stat = entry.get("stat").getAsString();
                            double increase = entry.get("increase").getAsDouble();
                            
                            // Entries sharing a level merge into one inner map, so level 5 with
                            // "health" 2.0 and level 5 with "speed" 0.1 give {5={health=2.0,
                            // speed=0.1}}; a repeated level and stat pair keeps only the last
                            // value.
                            result.computeIfAbsent(level, k -> new HashMap<>()).put(stat, increase);
                        }
                    }
                    // Counts distinct levels, not entries, so the two rows in the example above
                    // log 1.
                    LOGGER.info("Loaded {} levels from datapack growth table at {}", result.size(), location);
                }
            }
        } catch (Exception e) {
            // Any exception, including a bad number or a missing field, ends the read here, and
            // the levels already filled in are still returned.
            LOGGER.error("Failed to load growth table from datapack at {}", location, e);
        }
        
        return result;
    }
}
