// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** The online players (offline-mode UUIDs), their saved data under playerdata/, and the operators. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /**
     * A player joins: made in the level its saved data names (else the overworld at 0.5, 64, 0.5), its saved data
     * loaded, added to the level, then PlayerLoggedInEvent.
     */
    public ServerPlayer login(String name) {
        // A repeated name throws here; the game disconnects the player already online instead.
        if (getPlayerByName(name) != null) throw new IllegalStateException(name + " is already logged in");
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        CompoundTag saved = MinecraftServer.read(playerFile(uuid));
        ServerLevel level = server.overworld();
        if (saved != null) {
            ResourceLocation dim = ResourceLocation.tryParse(saved.getString("Dimension"));
            ServerLevel savedLevel = dim == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, dim));
            if (savedLevel != null) level = savedLevel;
        }
        ServerPlayer player = new ServerPlayer(server, level, name, uuid);
        player.setPos(0.5, Level.GROUND_Y, 0.5);
        if (saved != null) player.load(saved);
        players.add(player);
        level.addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** PlayerLoggedOutEvent, then the player's data saved and the player taken out of its level. */
    public void logout(ServerPlayer player) {
        if (!players.contains(player)) return;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.discard();
        players.remove(player);
    }

    /** After death: a new player, same name and UUID, at the overworld spawn, with the copyOnDeath attachments. */
    public ServerPlayer respawn(ServerPlayer dead) {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, dead.getName().getString(), dead.getUUID());
        player.copyAttachmentsFrom(dead, true);
        player.setPos(0.5, Level.GROUND_Y, 0.5);
        if (!dead.isRemoved()) dead.discard();
        int index = players.indexOf(dead);
        if (index >= 0) players.set(index, player);
        else players.add(player);
        // No PlayerRespawnEvent is posted here; NeoForge posts one once the new player is in the
        // level.
        level.addFreshEntity(player);
        return player;
    }

    public void saveAll() {
        for (ServerPlayer player : players) {
            save(player);
        }
    }

    /** Logs every player out (server stop). */
    public void removeAll() {
        for (ServerPlayer player : new ArrayList<>(players)) {
            logout(player);
        }
    }

    private void save(ServerPlayer player) {
        CompoundTag tag = player.saveWithoutId(new CompoundTag());
        tag.putString("Dimension", player.level().dimension().location().toString());
        MinecraftServer.write(tag, playerFile(player.getUUID()));
    }

    private Path playerFile(UUID uuid) {
        return server.getWorldPath().resolve("playerdata").resolve(uuid + ".dat");
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) {
            if (p.getName().getString().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) {
            if (p.getUUID().equals(uuid)) return p;
        }
        return null;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : players) {
            // overlay is ignored and every message goes to chat; the game shows overlay messages
            // above the hotbar.
            p.sendSystemMessage(message);
        }
    }

    /** Makes the player an operator (permission level 4). */
    public void op(ServerPlayer player) {
        ops.add(player.getUUID());
    }

    public boolean isOp(UUID uuid) {
        return ops.contains(uuid);
    }

    /** 4 for an operator, else 0. */
    public int getPermissionLevel(ServerPlayer player) {
        return isOp(player.getUUID()) ? 4 : 0;
    }
}
