// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.core.particles;

/** What a particle effect is (sent to ServerLevel.sendParticles, which counts them). */
public interface ParticleOptions {
}
