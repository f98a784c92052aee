// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every registered ModConfig. The server calls loadConfigs(SERVER, worldDir/serverconfig) when it starts
 * and unloadConfigs(SERVER) when it stops. Loading reads the TOML file (Night Config), writes it with
 * defaults and comments when absent, corrects wrong values to their defaults (rewriting the file), then
 * posts ModConfigEvent.Loading on the owning mod's bus.
 */
public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigTracker.class);

    private final Map<ModConfig.Type, List<ModConfig>> configs = new EnumMap<>(ModConfig.Type.class);
    private final Map<String, ModConfig> byFileName = new LinkedHashMap<>();

    private ConfigTracker() {
    }

    public synchronized ModConfig registerConfig(ModConfig.Type type, IConfigSpec spec, ModContainer container, String fileName) {
        if (byFileName.containsKey(fileName)) {
            throw new IllegalStateException("Config file " + fileName + " is already registered");
        }
        ModConfig config = new ModConfig(type, spec, container, fileName);
        byFileName.put(fileName, config);
        configs.computeIfAbsent(type, t -> new ArrayList<>()).add(config);
        return config;
    }

    public synchronized void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configs.getOrDefault(type, List.of())) {
            load(config, configDir.resolve(config.getFileName()));
            config.getContainer().getEventBus().post(new ModConfigEvent.Loading(config));
        }
    }

    public synchronized void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs.getOrDefault(type, List.of())) {
            if (config.getFullPath() == null) {
                continue;
            }
            config.getSpec().acceptConfig(null);
            config.setFullPath(null);
            config.getContainer().getEventBus().post(new ModConfigEvent.Unloading(config));
        }
    }

    private static void load(ModConfig config, Path file) {
        // An absent file is written from the spec's defaults; NeoForge first copies it from the
        // defaultconfigs folder of the game directory when a copy is there.
        boolean write = !Files.exists(file);
        UnmodifiableConfig in = CommentedConfig.inMemory();
        if (!write) {
            try (CommentedFileConfig fileConfig = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().build()) {
                fileConfig.load();
                in = CommentedConfig.copy(fileConfig);
            }
        }
        CommentedConfig out = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        if (config.getSpec().correct(in, out) && !write) {
            LOGGER.warn("Config file {} had missing or wrong values: corrected", file);
            write = true;
        }
        if (write) {
            try {
                Files.createDirectories(file.getParent());
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            TomlFormat.instance().createWriter().write(out, file, WritingMode.REPLACE);
        }
        config.setFullPath(file);
        config.getSpec().acceptConfig(out);
    }
}
