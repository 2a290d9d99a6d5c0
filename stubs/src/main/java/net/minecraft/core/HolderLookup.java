package net.minecraft.core;

/** Stand-in of Minecraft 1.21.1's registry lookup handed to saved data; the stand-in has no registries to look up. */
public interface HolderLookup {
    interface Provider {}
}
