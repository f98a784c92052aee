// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Stand-in font: every character is 6 pixels wide, lines are 9 high. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
