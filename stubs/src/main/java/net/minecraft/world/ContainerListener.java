// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
