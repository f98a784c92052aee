// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.server.packs.resources;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation location);

    /** A manager over one folder laid out like a data pack: ns:path is the file data/ns/path. */
    static ResourceManager ofFolder(Path root) {
        return location -> {
            Path file = root.resolve("data").resolve(location.getNamespace()).resolve(location.getPath());
            return Files.isRegularFile(file) ? Optional.of(new Resource(file)) : Optional.empty();
        };
    }
}
