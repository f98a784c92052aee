/*
 * Registers this mod's three data attachments: per-pet data, a per-player pet registry and a
 * per-level pet tracker. The suppliers resolve only after ATTACHMENT_TYPES has been registered
 * with the mod event bus.
 */
package com.zalvinix.ohmypets.pet;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class PetAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "ohmypets");

    /**
     * Saved through PetData's own NBT methods, with a fresh PetData as the default.
     */
    public static final Supplier<AttachmentType<PetData>> PET_DATA = ATTACHMENT_TYPES.register(
            "pet_data", () -> AttachmentType.serializable(PetData::new).build()
    );

    /**
     * copyOnDeath carries a player's registry over to the respawned player.
     */
    public static final Supplier<AttachmentType<PlayerPetRegistry>> PLAYER_PET_REGISTRY = ATTACHMENT_TYPES.register(
            "player_pet_registry", () -> AttachmentType.serializable(PlayerPetRegistry::new).copyOnDeath().build()
    );
    
    /**
     * Saved through the codec instead of INBTSerializable, with an empty tracker as the default.
     */
    public static final Supplier<AttachmentType<LevelPetTracker>> LEVEL_PET_TRACKER = ATTACHMENT_TYPES.register(
            "level_pet_tracker", () -> AttachmentType.builder(() -> new LevelPetTracker()).serialize(LevelPetTracker.CODEC).build()
    );
}
