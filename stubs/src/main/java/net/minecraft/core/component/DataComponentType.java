package net.minecraft.core.component;

/** Stand-in of Minecraft 1.21.1's data component type: a key for a value on an item stack. */
public record DataComponentType<T>(String name) {}
