package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in of Minecraft 1.21.1's NBT tag: the container tags; plain values live inside a {@link CompoundTag}. */
public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_DOUBLE = 6;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    byte getId();

    Tag copy();

    void write(DataOutput out) throws IOException;
}
