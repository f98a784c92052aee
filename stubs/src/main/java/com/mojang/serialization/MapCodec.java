// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package com.mojang.serialization;

import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/** A value stored under one key of a CompoundTag (stand-in form: only fieldOf makes these). */
public class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    public MapCodec(String name, Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    public void encode(A value, CompoundTag tag) {
        tag.put(name, codec.encode(value));
    }

    public A decode(CompoundTag tag) {
        Tag value = tag.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No key " + name + " in " + tag);
        }
        return codec.decode(value);
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
