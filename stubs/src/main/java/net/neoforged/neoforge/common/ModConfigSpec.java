// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import net.neoforged.fml.config.IConfigSpec;

/**
 * A config's values: paths, defaults, comments and checks, built with {@link Builder}. Values are read
 * with {@link ConfigValue#get()} once ConfigTracker has loaded the file (before that, get() throws).
 */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private volatile UnmodifiableConfig loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = sectionComments;
        for (ConfigValue<?> value : values) {
            value.spec = this;
        }
    }

    @Override
    public void acceptConfig(UnmodifiableConfig config) {
        this.loaded = config;
    }

    @Override
    public boolean correct(UnmodifiableConfig in, CommentedConfig out) {
        boolean changed = false;
        Set<List<String>> known = new HashSet<>();
        for (ConfigValue<?> value : values) {
            known.add(value.path);
            Object raw = read(in, value.path);
            Object fixed = raw == null ? null : value.check(raw);
            if (fixed == null) {
                fixed = value.getDefault();
            }
            if (!fixed.equals(raw)) {
                changed = true;
            }
            out.set(value.path, fixed);
            if (value.comment != null) {
                out.setComment(value.path, value.comment);
            }
        }
        for (Map.Entry<List<String>, String> e : sectionComments.entrySet()) {
            if (out.contains(e.getKey())) {
                out.setComment(e.getKey(), e.getValue());
            }
        }
        return changed || hasUnknown(in, List.of(), known);
    }

    private static Object read(UnmodifiableConfig config, List<String> path) {
        try {
            return config.get(path);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static boolean hasUnknown(UnmodifiableConfig config, List<String> prefix, Set<List<String>> known) {
        for (UnmodifiableConfig.Entry entry : config.entrySet()) {
            List<String> path = new ArrayList<>(prefix);
            path.add(entry.getKey());
            if (entry.getValue() instanceof UnmodifiableConfig sub ? hasUnknown(sub, path, known) : !known.contains(path)) {
                return true;
            }
        }
        return false;
    }

    /** Builds a spec: comment(...) applies to the next push or define; push/pop open and close sections. */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder() {
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(split(path));
            if (comment != null) {
                sectionComments.put(List.copyOf(currentPath), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop past the root");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), takeComment(), defaultValue));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            Objects.requireNonNull(defaultValue, "Default value can not be null");
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<T>(fullPath(path), takeComment(), () -> defaultValue,
                    raw -> type.isInstance(raw) && test(validator, raw) ? raw : null));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), withRange(takeComment(), min, max), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), withRange(takeComment(), min, max), defaultValue, min, max));
        }

        /** A list (may be empty); elements failing the validator are dropped; a non-list, or one whose elements
         *  all fail, gives the default. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            List<? extends T> def = List.copyOf(defaultValue);
            return add(new ConfigValue<List<? extends T>>(fullPath(path), takeComment(), () -> def, raw -> {
                if (!(raw instanceof List<?> list)) {
                    return null;
                }
                List<Object> kept = new ArrayList<>();
                for (Object element : list) {
                    if (test(elementValidator, element)) {
                        kept.add(element);
                    }
                }
                return kept.isEmpty() && !list.isEmpty() ? null : kept;
            }));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values, new LinkedHashMap<>(sectionComments));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> other : values) {
                if (other.path.equals(value.path)) {
                    throw new IllegalArgumentException("Duplicate config value " + String.join(".", value.path));
                }
            }
            values.add(value);
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return List.copyOf(full);
        }

        private String takeComment() {
            String c = comment;
            comment = null;
            return c;
        }

        /**
         * Always writes "min ~ max", whereas NeoForge writes "> min" for an int range whose max is
         * Integer.MAX_VALUE and "< max" when min is Integer.MIN_VALUE.
         */
        private static String withRange(String comment, Object min, Object max) {
            String range = "Range: " + min + " ~ " + max;
            return comment == null ? range : comment + "\n" + range;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }

        private static boolean test(Predicate<Object> validator, Object value) {
            try {
                return validator.test(value);
            } catch (RuntimeException ex) {
                return false;
            }
        }
    }

    /** One value of the config. */
    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final String comment;
        private final Supplier<T> defaultSupplier;
        /** The value to keep for a raw file value (possibly cleaned or clamped), or null when it must be replaced by the default. */
        private final Function<Object, Object> checker;
        ModConfigSpec spec;

        ConfigValue(List<String> path, String comment, Supplier<T> defaultSupplier, Function<Object, Object> checker) {
            this.path = path;
            this.comment = comment;
            this.defaultSupplier = defaultSupplier;
            this.checker = checker;
        }

        Object check(Object raw) {
            return checker.apply(raw);
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        /** The loaded value; throws IllegalStateException before the config is loaded. */
        @Override
        public T get() {
            UnmodifiableConfig config = spec == null ? null : spec.loaded;
            if (config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            // This stub reads the loaded config on every call, while NeoForge caches the value
            // until the config reloads.
            return convert(config.get(path));
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, () -> defaultValue, raw -> raw instanceof Boolean ? raw : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, () -> defaultValue,
                    raw -> !(raw instanceof Integer i) ? null : i < min ? (Object) min : i > max ? (Object) max : raw);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, () -> defaultValue,
                    raw -> !(raw instanceof Double || raw instanceof Integer || raw instanceof Long) ? null
                            : ((Number) raw).doubleValue() < min ? (Object) min : ((Number) raw).doubleValue() > max ? (Object) max : raw);
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
