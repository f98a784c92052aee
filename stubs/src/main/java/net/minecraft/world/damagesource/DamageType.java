// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.damagesource;

/** A kind of damage; msgId names its death messages ("death.attack." + msgId). */
public record DamageType(String msgId) {
}
