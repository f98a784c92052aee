// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus: posted once after registration, on both sides. */
public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    /**
     * No enqueueWork here, unlike NeoForge.
     */
    public FMLCommonSetupEvent() {
    }
}
