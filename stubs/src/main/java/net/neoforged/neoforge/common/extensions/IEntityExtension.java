// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.neoforged.neoforge.common.extensions;

/** NeoForge's additions to Entity (Entity implements it). */
public interface IEntityExtension {
    /** Whether a rider of this entity is drawn sitting. */
    default boolean shouldRiderSit() {
        return true;
    }
}
