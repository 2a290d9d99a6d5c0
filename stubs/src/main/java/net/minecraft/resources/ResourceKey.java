package net.minecraft.resources;

/** Stand-in of Minecraft 1.21.1's typed registry key. */
public record ResourceKey<T>(ResourceLocation location) {}
