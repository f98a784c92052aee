// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

/**
 * A translation key and its arguments. Resolved like the game: "%s" takes the next argument, "%1$s" the
 * first, "%%" is a percent sign; any other format, or a missing argument, shows the translated text as is.
 * Component arguments give their getString(), others String.valueOf.
 */
public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public String getText() {
        String format = Language.getInstance().getOrDefault(key);
        try {
            return format(format);
        } catch (IllegalArgumentException e) {
            return format;
        }
    }

    private String format(String format) {
        StringBuilder out = new StringBuilder();
        Matcher matcher = FORMAT_PATTERN.matcher(format);
        int next = 0;
        int pos = 0;
        while (matcher.find(pos)) {
            out.append(format, pos, matcher.start());
            String conversion = matcher.group(2);
            String whole = format.substring(matcher.start(), matcher.end());
            if ("%".equals(conversion) && "%%".equals(whole)) {
                out.append('%');
            } else if ("s".equals(conversion)) {
                String index = matcher.group(1);
                out.append(argument(index != null ? Integer.parseInt(index) - 1 : next++));
            } else {
                throw new IllegalArgumentException("Unsupported format: '" + whole + "'");
            }
            pos = matcher.end();
        }
        return out.append(format.substring(pos)).toString();
    }

    private String argument(int index) {
        if (index < 0 || index >= args.length) {
            throw new IllegalArgumentException("Invalid index " + index + " for '" + key + "'");
        }
        Object arg = args[index];
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
