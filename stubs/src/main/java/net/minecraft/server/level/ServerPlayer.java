// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.portal.DimensionTransition;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;

/** A player on the server. openMenu keeps the extra data written for the client ({@link #getLastMenuData()}). */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    private final MinecraftServer server;
    private int containerCounter;
    private RegistryFriendlyByteBuf lastMenuData;
    private Component lastMenuTitle;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    @Override
    public MinecraftServer getServer() { return server; }

    /** Its command source: permission level from the player list, output to its chat. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, serverLevel(), this, getName().getString(), server.getPlayerList().getPermissionLevel(this),
                this::sendSystemMessage);
    }

    /** Closes any open menu, makes the provider's menu the open one, writes the extra data into a fresh buffer kept for the client. */
    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        lastMenuData = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        extraDataWriter.accept(lastMenuData);
        lastMenuTitle = provider.getDisplayName();
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    /** Stand-in record: the extra data of the last menu opened (the client builds its menu from it). */
    public RegistryFriendlyByteBuf getLastMenuData() { return lastMenuData; }
    /** Stand-in record: the title of the last menu opened (the client's screen is made with it). */
    public Component getLastMenuTitle() { return lastMenuTitle; }

    /** Players move themselves (no copy): EntityTravelToDimensionEvent, out of this level, into the other one. */
    @Override
    public Entity changeDimension(DimensionTransition t) {
        if (NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, t.newLevel().dimension())).isCanceled()) return null;
        stopRiding();
        ejectPassengers();
        closeContainer();
        level().removeEntity(this);
        setLevel(t.newLevel());
        moveTo(t.pos().x, t.pos().y, t.pos().z, t.yRot(), t.xRot());
        t.newLevel().addFreshEntity(this);
        if (t.postDimensionTransition() != null) t.postDimensionTransition().onTransition(this);
        return this;
    }
}
