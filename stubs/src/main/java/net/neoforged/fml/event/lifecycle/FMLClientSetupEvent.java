// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus: posted once after the client's registration events (Dist.CLIENT only). */
public class FMLClientSetupEvent extends Event implements IModBusEvent {
    /**
     * No enqueueWork here, unlike NeoForge.
     */
    public FMLClientSetupEvent() {
    }
}
