// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.core;

import java.util.UUID;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.Tag;

public final class UUIDUtil {
    /** A UUID as an int array tag of four ints (most significant first). */
    public static final Codec<UUID> CODEC = new Codec<>() {
        @Override
        public Tag encode(UUID value) {
            return new IntArrayTag(uuidToIntArray(value));
        }

        @Override
        public UUID decode(Tag tag) {
            if (tag instanceof IntArrayTag ints && ints.getAsIntArray().length == 4) {
                return uuidFromIntArray(ints.getAsIntArray());
            }
            // A bad tag throws here. The game's codec returns an error result instead.
            throw new IllegalArgumentException("Invalid UUID " + tag + ": expected an int array of 4");
        }
    };

    private UUIDUtil() {
    }

    public static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }

    public static UUID uuidFromIntArray(int[] ints) {
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }
}
