// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Stand-in form of DataFixerUpper's Codec: encodes to and decodes from NBT only, directly (no DynamicOps,
 * no DataResult). decode throws IllegalArgumentException on malformed input.
 */
public interface Codec<A> {
    Tag encode(A value);

    A decode(Tag tag);

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public Tag encode(List<A> values) {
                ListTag list = new ListTag();
                for (A value : values) {
                    list.add(element.encode(value));
                }
                return list;
            }

            @Override
            public List<A> decode(Tag tag) {
                if (!(tag instanceof ListTag list)) {
                    throw new IllegalArgumentException("Not a list: " + tag);
                }
                List<A> values = new ArrayList<>(list.size());
                for (Tag element1 : list) {
                    values.add(element.decode(element1));
                }
                return values;
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }
}
