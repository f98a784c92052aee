// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.neoforged.neoforge.attachment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Keeps the attachments of an entity or a level; saved by attachment id (see Entity / level saves). */
public abstract class AttachmentHolder implements IAttachmentHolder {
    /** The key under which an entity's attachments are saved. */
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";
    private static final Logger LOGGER = LoggerFactory.getLogger(AttachmentHolder.class);

    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    @Override
    public final boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> Objects.requireNonNull(type.defaultValueSupplier.get()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T setData(AttachmentType<T> type, T data) {
        Objects.requireNonNull(data, "attachment data");
        return (T) attachments.put(type, data);
    }

    /** The saved attachments (id -> tag), or null when none is saved. */
    public final CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        CompoundTag tag = null;
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            Tag saved = write(e.getKey(), e.getValue(), provider);
            if (saved != null) {
                if (tag == null) {
                    tag = new CompoundTag();
                }
                tag.put(idOf(e.getKey()).toString(), saved);
            }
        }
        return tag;
    }

    /** Reads attachments saved by serializeAttachments; unknown ids are logged and skipped. */
    public final void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            AttachmentType<?> type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            if (type == null || type.serializer == null) {
                LOGGER.error("Unknown or unserializable attachment type {}, skipped", key);
                continue;
            }
            try {
                attachments.put(type, type.serializer.read().apply(tag.get(key), provider));
            } catch (RuntimeException ex) {
                LOGGER.error("Failed to read attachment {}", key, ex);
            }
        }
    }

    /** Copies (through their serializer) the attachments of another holder; only copyOnDeath ones if asked. */
    public final void copyAttachmentsFrom(AttachmentHolder from, boolean onlyCopyOnDeath) {
        for (Map.Entry<AttachmentType<?>, Object> e : from.attachments.entrySet()) {
            AttachmentType<?> type = e.getKey();
            if (type.serializer == null || (onlyCopyOnDeath && !type.copyOnDeath)) {
                continue;
            }
            // Copies always go through the serializer with RegistryAccess.EMPTY; NeoForge uses
            // each type's copy handler and passes the registry lookup of the target entity.
            Tag saved = write(type, e.getValue(), RegistryAccess.EMPTY);
            if (saved != null) {
                attachments.put(type, type.serializer.read().apply(saved, RegistryAccess.EMPTY));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag write(AttachmentType<T> type, Object value, HolderLookup.Provider provider) {
        return type.serializer == null ? null : type.serializer.write().apply((T) value, provider);
    }

    private static ResourceLocation idOf(AttachmentType<?> type) {
        ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
        if (id == null) {
            throw new IllegalStateException("Attachment type is not registered: " + type);
        }
        return id;
    }
}
