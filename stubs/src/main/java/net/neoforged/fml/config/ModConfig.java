package net.neoforged.fml.config;

/** Stand-in of FML's config kinds. */
public final class ModConfig {
    public enum Type { SERVER }

    private ModConfig() {}
}
