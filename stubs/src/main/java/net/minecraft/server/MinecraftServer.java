// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A server over one world folder: an overworld, a nether and an end, a player list, commands, a console.
 * Several may run one after another in a JVM. The world save: on {@link #stop()} each level's game time, entities
 * (type id + saveWithoutId) and attachments go to {@code <world>/dimensions/<ns>/<path>/level.dat}, players to
 * {@code <world>/playerdata/<uuid>.dat} (also every 6000 ticks); {@link #start()} on the same folder reads them back.
 */
public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);

    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final List<TickTask> tasks = new ArrayList<>();
    private final List<Component> consoleMessages = new ArrayList<>();
    private Commands commands;
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;
    private int ticksUntilAutosave = 6000;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    /** Loads the server configs, registers commands, makes and loads the levels, posts the start events. */
    public void start() {
        Bootstrap.bootStrap();
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, worldDir.resolve("serverconfig"));
        commands = new Commands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        // Only these three dimensions; the game also makes those that datapacks add.
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
        for (ServerLevel level : levels.values()) {
            loadLevel(level);
        }
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** One server tick: Pre event, due tasks, levels, open menus, every 6000 ticks an autosave, Post event. */
    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        List<TickTask> queued = new ArrayList<>(tasks);
        for (TickTask task : queued) {
            if (task.getTick() <= tickCount) {
                tasks.remove(task);
                task.run();
            }
        }
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        for (ServerPlayer player : playerList.getPlayers()) {
            player.containerMenu.broadcastChanges();
        }
        if (--ticksUntilAutosave <= 0) {
            ticksUntilAutosave = 6000;
            playerList.saveAll();
            levels.values().forEach(this::saveLevel);
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        tickCount++;
    }

    /** Stopping event, players logged out and saved, levels saved, server configs unloaded. */
    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        playerList.removeAll();
        for (ServerLevel level : levels.values()) {
            saveLevel(level);
        }
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
    }

    /** Runs the task on the first tick whose count reaches its tick, never during the tick it was told in. */
    public void tell(TickTask task) {
        // Tasks run only at the start of a tick here; the game also runs them between ticks while
        // it has time to spare.
        tasks.add(task);
    }

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console: permission 4; what it is told is kept in {@link #getConsoleMessages()}. */
    public CommandSourceStack createCommandSourceStack() {
        // What the console is told is kept in a list here; the game logs it.
        return new CommandSourceStack(this, overworld(), null, "Server", 4, consoleMessages::add);
    }

    public List<Component> getConsoleMessages() {
        return consoleMessages;
    }

    public Path getWorldPath() {
        return worldDir;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    // ---- world save ----

    private Path levelFile(ServerLevel level) {
        ResourceLocation id = level.dimension().location();
        // The overworld also goes under dimensions here; the game keeps the overworld's data at
        // the world root.
        return worldDir.resolve("dimensions").resolve(id.getNamespace()).resolve(id.getPath()).resolve("level.dat");
    }

    private void saveLevel(ServerLevel level) {
        CompoundTag tag = new CompoundTag();
        tag.putLong("Time", level.getGameTime());
        ListTag entities = new ListTag();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ServerPlayer || entity.isRemoved()) continue;
            CompoundTag saved = new CompoundTag();
            saved.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString());
            entities.add(entity.saveWithoutId(saved));
        }
        tag.put("Entities", entities);
        CompoundTag attachments = level.serializeAttachments(level.registryAccess());
        if (attachments != null) tag.put("Attachments", attachments);
        write(tag, levelFile(level));
    }

    private void loadLevel(ServerLevel level) {
        CompoundTag tag = read(levelFile(level));
        if (tag == null) return;
        level.setGameTime(tag.getLong("Time"));
        if (tag.contains("Attachments", Tag.TAG_COMPOUND)) {
            level.deserializeAttachments(level.registryAccess(), tag.getCompound("Attachments"));
        }
        ListTag entities = tag.getList("Entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < entities.size(); i++) {
            CompoundTag saved = entities.getCompound(i);
            ResourceLocation id = ResourceLocation.tryParse(saved.getString("id"));
            if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
                LOGGER.warn("Skipping saved entity of unknown type {}", saved.getString("id"));
                continue;
            }
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
            Entity entity = type.create(level);
            if (entity == null) continue;
            entity.load(saved);
            level.addFreshEntity(entity);
        }
    }

    /** Writes the tag to the file (folders made as needed). */
    public static void write(CompoundTag tag, Path file) {
        try {
            Files.createDirectories(file.getParent());
            NbtIo.write(tag, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The tag in the file, or null when there is no such file. */
    public static CompoundTag read(Path file) {
        if (!Files.isRegularFile(file)) return null;
        try {
            return NbtIo.read(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
