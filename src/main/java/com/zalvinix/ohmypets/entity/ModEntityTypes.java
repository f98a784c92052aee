package com.zalvinix.ohmypets.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers custom entity types for Oh My Pets.
 * 
 * Entities:
 * - SITTING_DUMMY: Invisible mount for sitting pets
 */
public class ModEntityTypes {
    
    /**
     * The namespace must match the mod id used by the event subscribers; entries exist only after
     * this register is attached to the mod event bus.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = 
        DeferredRegister.create(Registries.ENTITY_TYPE, "ohmypets");
    
    /**
     * Sitting dummy entity - invisible entity that appears under sitting pets.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SittingDummyEntity>> SITTING_DUMMY =
        ENTITY_TYPES.register("sitting_dummy",
            () -> EntityType.Builder.<SittingDummyEntity>of(SittingDummyEntity::new, MobCategory.MISC)
                .sized(0.1f, 0.1f) // Minimal size
                .clientTrackingRange(10)
                .updateInterval(20)
                .build("sitting_dummy"));
}
