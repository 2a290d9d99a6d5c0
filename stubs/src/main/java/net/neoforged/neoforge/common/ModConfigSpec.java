package net.neoforged.neoforge.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Stand-in of NeoForge's config spec: values with a path, a default and a range. Values hold their defaults once the
 * spec is loaded, and can be set within their range; reading a value before the spec is loaded fails, as in the game.
 */
public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public void load() {
        // Each load resets every value to its default, since this stub reads no file, while
        // NeoForge loads the stored values from the config file.
        values.forEach(ConfigValue::reset);
        loaded = true;
    }

    public boolean isLoaded() { return loaded; }

    public static class ConfigValue<T extends Comparable<T>> {
        private final ModConfigSpec[] spec;
        private final String path;
        private final T defaultValue, min, max;
        private T value;

        ConfigValue(ModConfigSpec[] spec, String path, T defaultValue, T min, T max) {
            this.spec = spec;
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        public T get() {
            if (spec[0] == null || !spec[0].loaded) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        public void set(T newValue) {
            // This throws for an out-of-range value, while NeoForge's set stores the value without
            // a range check.
            if (min != null && (newValue.compareTo(min) < 0 || newValue.compareTo(max) > 0)) {
                throw new IllegalArgumentException(path + " must lie in [" + min + ", " + max + "]: " + newValue);
            }
            value = newValue;
        }

        void reset() { value = defaultValue; }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(ModConfigSpec[] spec, String path, int def, int min, int max) { super(spec, path, def, min, max); }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(ModConfigSpec[] spec, String path, double def, double min, double max) { super(spec, path, def, min, max); }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ModConfigSpec[] spec, String path, boolean def) { super(spec, path, def, null, null); }
    }

    public static final class Builder {
        private final ModConfigSpec[] spec = new ModConfigSpec[1];
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Deque<String> path = new ArrayDeque<>();

        public Builder push(String name) { path.addLast(name); return this; }
        public Builder pop() { path.removeLast(); return this; }

        /** Comments are written to the config file, which the stand-in does not have. */
        public Builder comment(String... lines) { return this; }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(spec, pathOf(name), def, min, max));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(spec, pathOf(name), def, min, max));
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(spec, pathOf(name), def));
        }

        public ModConfigSpec build() {
            spec[0] = new ModConfigSpec(List.copyOf(values));
            return spec[0];
        }

        private String pathOf(String name) {
            return path.isEmpty() ? name : String.join(".", path) + "." + name;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }
}
