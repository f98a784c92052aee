// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package com.mojang.brigadier;

import java.util.Map;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/** How far a command line was parsed, and the errors of the branches that failed there. */
public record ParseResults<S>(CommandContextBuilder<S> context, StringReader reader,
        Map<CommandNode<S>, CommandSyntaxException> exceptions) {
}
