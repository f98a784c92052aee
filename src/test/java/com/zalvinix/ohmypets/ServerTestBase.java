package com.zalvinix.ohmypets;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Test helper: the mod loaded once through the stand-in loader (client dist, as in single player),
 * and a server on a fresh world folder for each test.
 */
public abstract class ServerTestBase {
    /**
     * JUnit gives each test a new empty folder here, so config files and world data never carry
     * over from one test to the next.
     */
    @TempDir
    protected Path world;
    protected MinecraftServer server;
    protected ServerLevel level;
    protected ServerPlayer player;

    @BeforeAll
    static void loadMod() {
        // Runs once per test class, before any test starts a server.
        ModLoader.load(Dist.CLIENT);
    }

    @AfterEach
    void stopServer() {
        // Null when the test failed or returned before calling start().
        if (server != null) {
            server.stop();
        }
    }

    /** Writes settings into the server config file, as a server owner does before starting. */
    protected void config(String toml) throws IOException {
        // Call before start(): the file goes into the world folder the server is built on.
        Path dir = Files.createDirectories(world.resolve("serverconfig"));
        Files.writeString(dir.resolve("ohmypets-server.toml"), toml);
    }

    /** Starts a server on the test's world and has the player "Alex" join. */
    protected void start() {
        server = new MinecraftServer(world);
        server.start();
        level = server.overworld();
        player = server.getPlayerList().login("Alex");
    }

    protected <T extends Mob> T spawn(EntityType<T> type, double dx, double dz) {
        T mob = type.create(level);
        mob.setPos(player.getX() + dx, player.getY(), player.getZ() + dz);
        level.addFreshEntity(mob);
        return mob;
    }

    protected void hold(ItemStack stack) {
        player.getInventory().setItem(player.getInventory().selected, stack);
    }

    /** A mob of the type, weakened and tamed by the player with the lead (and a golden apple for hostile mobs). */
    protected <T extends Mob> T tame(EntityType<T> type) {
        T mob = spawn(type, 1.5, 0);
        // 10% of max health is under both the 60% and 20% thresholds the tests use.
        mob.setHealth(mob.getMaxHealth() * 0.1f);
        hold(new ItemStack(Items.LEAD));
        // Added beside the lead, which stays in the selected slot.
        player.getInventory().add(new ItemStack(Items.GOLDEN_APPLE));
        player.attack(mob);
        return mob;
    }

    protected void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    protected List<String> chat() {
        return player.getReceivedMessages().stream().map(Component::getString).toList();
    }

    protected String lastChat() {
        List<String> messages = chat();
        // Gives an empty string before any message, so an assertion fails on the comparison
        // instead of throwing.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }
}
