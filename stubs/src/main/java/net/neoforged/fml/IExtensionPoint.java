// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.neoforged.fml;

/** Marker for the extensions a mod registers on its container. */
public interface IExtensionPoint {
}
