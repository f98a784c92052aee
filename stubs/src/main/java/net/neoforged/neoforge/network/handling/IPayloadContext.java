// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/** What a payload handler knows: who sent it, and a way to run work on the main thread. */
public interface IPayloadContext {
    /** The sender (for a serverbound payload, the server-side player). */
    Player player();

    /** Runs the task on the receiving side's main thread (the server's next tick). */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
