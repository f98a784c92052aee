package com.zalvinix.ohmypets;

import com.zalvinix.ohmypets.entity.ModEntityTypes;
import com.zalvinix.ohmypets.event.client.ClientPetRidingHandler;
import com.zalvinix.ohmypets.gui.ModMenuTypes;
import com.zalvinix.ohmypets.gui.PetInventoryScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Client-side mod class for Oh My Pets.
 * Only loaded on the physical client (not on dedicated server).
 */
@Mod(value = OhMyPets.MODID, dist = Dist.CLIENT)
public class OhMyPetsClient {
    /**
     * Constructor: Client-side mod entry point.
     *
     * @param container The mod container
     * @param modEventBus The mod-specific event bus
     */
    public OhMyPetsClient(final ModContainer container, final IEventBus modEventBus) {
        // Register configuration screen
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // Register entity renderers
        modEventBus.addListener(this::registerEntityRenderers);

        // Register client setup event listener
        modEventBus.addListener(this::onClientSetup);

        // Register menu screens
        modEventBus.addListener(this::registerScreens);

        // Register client tick event for riding input
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
            ClientPetRidingHandler::onClientTick
        );
    }

    /**
     * Client setup event handler.
     *
     * @param event The FMLClientSetupEvent
     */
    private void onClientSetup(final FMLClientSetupEvent event) {
        // Runs only on the physical client, because this class is restricted to Dist.CLIENT.
        OhMyPets.LOGGER.info("HELLO FROM CLIENT SETUP");
        // getUser() exists only on the client, which is why this call sits here and not in the
        // common setup.
        OhMyPets.LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
    }

    /**
     * Register entity renderers for client-side rendering.
     * SittingDummyEntity is invisible, so we use NoopRenderer.
     *
     * @param event The EntityRenderersEvent.RegisterRenderers event
     */
    private void registerEntityRenderers(final EntityRenderersEvent.RegisterRenderers event) {
        // Register NoopRenderer for sitting dummy (invisible entity)
        event.registerEntityRenderer(ModEntityTypes.SITTING_DUMMY.get(), NoopRenderer::new);

        // NoopRenderer draws nothing, so the dummy entity exists in the world but is never
        // rendered.
        OhMyPets.LOGGER.info("Registered NoopRenderer for SittingDummyEntity");
    }

    /**
     * Register menu screens.
     *
     * @param event The RegisterMenuScreensEvent
     */
    private void registerScreens(final RegisterMenuScreensEvent event) {
        // Register pet inventory screen
        event.register(
            ModMenuTypes.PET_INVENTORY.get(),
            (menu, inventory, title) -> new PetInventoryScreen(menu, inventory, title)
        );

        // The factory builds a new screen each time a PET_INVENTORY menu is opened for this
        // client.
        OhMyPets.LOGGER.info("Registered PetInventoryScreen");
    }
}
