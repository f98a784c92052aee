// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.network.chat;

/** What a component says by itself (without siblings): literal text or a translation. */
public interface ComponentContents {
    /** The text of these contents alone, translations resolved. */
    String getText();
}
