package com.zalvinix.ohmypets.example;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * The example: Oh My Pets loaded on the host stand-in, a player tames a zombie and asks for its info.
 * It does the host's part only; everything else is the mod reacting to the host's events.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        // Mods load before the server exists, so their registrations and event handlers are in
        // place when it starts.
        ModLoader.load(Dist.DEDICATED_SERVER);

        Path world = Files.createTempDirectory("ohmypets-example-world");
        MinecraftServer server = new MinecraftServer(world);
        server.start();

        ServerPlayer player = server.getPlayerList().login("Alex");
        ServerLevel level = server.overworld();

        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(player.getX() + 1.5, player.getY(), player.getZ());
        level.addFreshEntity(zombie);
        // The zombie is left at a tenth of its health, 2 of its 20, before the owner hits it with
        // the lead; the golden apple goes in slot 1.
        zombie.setHealth(zombie.getMaxHealth() * 0.1f);

        player.getInventory().setItem(player.getInventory().selected, new ItemStack(Items.LEAD));
        player.getInventory().setItem(1, new ItemStack(Items.GOLDEN_APPLE));

        player.attack(zombie);
        // One tick lets the mod act on the hit before the command asks about the pet.
        server.tickServer();
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), "/pet info");

        // Command replies land in the player's chat and are printed in order.
        for (Component message : player.getReceivedMessages()) {
            System.out.println(message.getString());
        }
        server.stop();
    }
}
