// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.neoforged.fml.event;

/** Marker of the events posted on a mod's own bus; NeoForge.EVENT_BUS refuses them. */
public interface IModBusEvent {
}
