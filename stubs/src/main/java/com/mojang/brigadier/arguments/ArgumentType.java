// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /**
     * No suggestions or examples, unlike Brigadier's.
     */
    T parse(StringReader reader) throws CommandSyntaxException;
}
