// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.neoforged.neoforge.attachment;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

/**
 * A kind of data attached to entities and levels: its default value, how it is saved (not at all,
 * INBTSerializable or a Codec) and whether a player's copy survives death. Registered in
 * NeoForgeRegistries.ATTACHMENT_TYPES, whose id names it in saves.
 */
public final class AttachmentType<T> {
    /** How a value is written to and read from NBT. */
    record Serializer<T>(BiFunction<T, HolderLookup.Provider, Tag> write, BiFunction<Tag, HolderLookup.Provider, T> read) {
    }

    final Supplier<T> defaultValueSupplier;
    final Serializer<T> serializer;
    final boolean copyOnDeath;

    private AttachmentType(Builder<T> builder) {
        this.defaultValueSupplier = builder.defaultValueSupplier;
        this.serializer = builder.serializer;
        this.copyOnDeath = builder.copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) {
        return new Builder<>(defaultValueSupplier);
    }

    /** Values save themselves: serializeNBT, and deserializeNBT on a fresh default value. */
    @SuppressWarnings("unchecked")
    public static <S extends Tag, T extends INBTSerializable<S>> Builder<T> serializable(Supplier<T> defaultValueSupplier) {
        Builder<T> builder = new Builder<>(defaultValueSupplier);
        builder.serializer = new Serializer<>(INBTSerializable::serializeNBT, (tag, provider) -> {
            T value = defaultValueSupplier.get();
            value.deserializeNBT(provider, (S) tag);
            return value;
        });
        return builder;
    }

    public static class Builder<T> {
        private final Supplier<T> defaultValueSupplier;
        private Serializer<T> serializer;
        private boolean copyOnDeath;

        private Builder(Supplier<T> defaultValueSupplier) {
            this.defaultValueSupplier = Objects.requireNonNull(defaultValueSupplier);
        }

        public Builder<T> serialize(Codec<T> codec) {
            if (serializer != null) {
                throw new IllegalStateException("Serializer already set");
            }
            serializer = new Serializer<>((value, provider) -> codec.encode(value), (tag, provider) -> codec.decode(tag));
            return this;
        }

        /** A player's value is copied to the new player on respawn. */
        public Builder<T> copyOnDeath() {
            if (serializer == null) {
                throw new IllegalStateException("copyOnDeath requires a serializer");
            }
            copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
