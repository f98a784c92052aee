// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Registers payloads of one version (from RegisterPayloadHandlersEvent.registrar); one JVM, no connection. */
public class PayloadRegistrar {
    /** A payload the server accepts: its codec and handler. */
    public record Serverbound<T extends CustomPacketPayload>(
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<ResourceLocation, Serverbound<?>> SERVERBOUND = new HashMap<>();
    /**
     * Never read here; NeoForge matches it against the connecting side's version.
     */
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    /** A payload the client sends to the server. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
        synchronized (SERVERBOUND) {
            if (SERVERBOUND.putIfAbsent(type.id(), new Serverbound<>(reader, handler)) != null) {
                throw new IllegalStateException("Payload " + type.id() + " is already registered");
            }
        }
        return this;
    }

    /** What the server does with a payload id, or null if none was registered. */
    public static Serverbound<?> serverbound(ResourceLocation id) {
        synchronized (SERVERBOUND) {
            return SERVERBOUND.get(id);
        }
    }
}
