package net.minecraft.core;

/** Stand-in of Minecraft 1.21.1's registry type, used only to name registry keys. */
public interface Registry<T> {}
