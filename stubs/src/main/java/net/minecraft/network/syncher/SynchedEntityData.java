// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.network.syncher;

/** Nothing is synced to clients in the stand-in; the builder only exists for Entity.defineSynchedData. */
public class SynchedEntityData {
    public static class Builder {
    }
}
