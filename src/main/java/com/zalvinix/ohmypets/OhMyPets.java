package com.zalvinix.ohmypets;

import com.zalvinix.ohmypets.entity.ModEntityTypes;
import com.zalvinix.ohmypets.gui.ModMenuTypes;
import com.zalvinix.ohmypets.network.PetJumpPacket;
import com.zalvinix.ohmypets.pet.PetAttachments;
import com.zalvinix.ohmypets.util.PetStatsCalculator;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

/**
 * Main mod class for Oh My Pets.
 */
@Mod(OhMyPets.MODID)
public class OhMyPets {
    public static final String MODID = "ohmypets";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Constructor: Mod entry point.
     * Registers all deferred registers for NeoForge.
     *
     * @param modEventBus The mod-specific event bus
     * @param modContainer The mod container
     */
    public OhMyPets(IEventBus modEventBus, ModContainer modContainer) {
        // Register common setup event listener
        modEventBus.addListener(this::commonSetup);

        // Register payloads for network communication
        modEventBus.addListener(this::registerPayloads);

        // Register deferred registers for entity types and data attachments
        ModEntityTypes.ENTITY_TYPES.register(modEventBus);
        // Registers the attachment types that the goals read through getData, such as PET_DATA and
        // PLAYER_PET_REGISTRY.
        PetAttachments.ATTACHMENT_TYPES.register(modEventBus);

        // Register menu types
        ModMenuTypes.MENU_TYPES.register(modEventBus);

        // Register this class for server-side events (like ServerStartingEvent)
        NeoForge.EVENT_BUS.register(this);

        // Register server config
        modContainer.registerConfig(ModConfig.Type.SERVER, Config.SPEC);

        // Parsed config tables are cached: drop them whenever the server config is (re)loaded
        modEventBus.addListener(ModConfigEvent.Loading.class, event -> clearConfigCaches());
        // Listening to both Loading and Reloading clears the caches on the first load and again
        // after every later edit.
        modEventBus.addListener(ModConfigEvent.Reloading.class, event -> clearConfigCaches());
    }

    /**
     * Clears both caches together so neither keeps values parsed from an older config.
     */
    private static void clearConfigCaches() {
        Config.clearCache();
        PetStatsCalculator.clearCache();
    }

    /**
     * Common setup event handler.
     * Called during mod initialization setup phase.
     *
     * @param event The FMLCommonSetupEvent
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("OhMyPets mod initialized");
    }

    /**
     * Register network payloads for client-server communication.
     *
     * @param event The RegisterPayloadHandlersEvent
     */
    private void registerPayloads(final RegisterPayloadHandlersEvent event) {
        // Client and server must register the same version string for these payloads to be
        // accepted.
        final PayloadRegistrar registrar = event.registrar("1");

        // Register PetJumpPacket (client -> server)
        registrar.playToServer(
            PetJumpPacket.TYPE,
            PetJumpPacket.STREAM_CODEC,
            (packet, context) -> PetJumpPacket.handle(packet, context)
        );

        LOGGER.info("OhMyPets: Registered network packets");
    }

    /**
     * Server starting event handler.
     *
     * @param event The ServerStartingEvent
     */
    @SubscribeEvent
    public void onServerStarting(final ServerStartingEvent event) {
        LOGGER.info("OhMyPets: Server starting");
    }
}
