// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import io.netty.buffer.Unpooled;

/**
 * No real connection: the client's player (Minecraft.getInstance().player) is the integrated server's
 * ServerPlayer, so sendToServer encodes each payload with its registered codec into a buffer, decodes it
 * and calls the registered handler at once; the handler's enqueueWork runs on the server's next tick.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player player = Minecraft.getInstance().player;
        if (player == null) {
            throw new IllegalStateException("No client player to send from");
        }
        receive(PayloadRegistrar.serverbound(payload.type().id()), payload, player);
        for (CustomPacketPayload p : payloads) {
            receive(PayloadRegistrar.serverbound(p.type().id()), p, player);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void receive(PayloadRegistrar.Serverbound<T> registration,
            CustomPacketPayload payload, Player sender) {
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to the server");
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), sender.level().registryAccess());
        registration.codec().encode(buf, (T) payload);
        T decoded = registration.codec().decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        }
        registration.handler().handle(decoded, new ServerContext(sender));
    }

    private record ServerContext(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            MinecraftServer server = player.getServer();
            CompletableFuture<Void> future = new CompletableFuture<>();
            server.tell(new TickTask(server.getTickCount(), () -> {
                task.run();
                future.complete(null);
            }));
            return future;
        }
    }
}
