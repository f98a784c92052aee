// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

/** A config's shape, defaults and checks (ModConfigSpec). Called by ConfigTracker. */
public interface IConfigSpec {
    /**
     * Writes into {@code out} (in the spec's order, with comments) every value of {@code in} that passes its
     * checks, or the default; returns true when {@code out} differs from {@code in} (missing, wrong or unknown entries).
     */
    boolean correct(UnmodifiableConfig in, CommentedConfig out);

    /** Makes the values readable from this config; null unloads them. */
    void acceptConfig(UnmodifiableConfig config);
}
