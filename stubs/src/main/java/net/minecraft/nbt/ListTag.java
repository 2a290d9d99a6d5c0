package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** Stand-in of Minecraft 1.21.1's list tag: a list of tags of one type. */
public final class ListTag extends AbstractList<Tag> implements Tag {
    /**
     * set is not overridden, so it throws UnsupportedOperationException from AbstractList, where
     * the game's list tag replaces the element.
     */
    private final List<Tag> elements = new ArrayList<>();

    @Override
    public Tag get(int index) { return elements.get(index); }

    @Override
    public int size() { return elements.size(); }

    @Override
    public void add(int index, Tag tag) {
        if (!elements.isEmpty() && tag.getId() != getElementType()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + getElementType());
        }
        elements.add(index, tag);
    }

    @Override
    public Tag remove(int index) { return elements.remove(index); }

    public byte getElementType() { return elements.isEmpty() ? 0 : elements.get(0).getId(); }

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : elements) copy.elements.add(t.copy());
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(elements.size());
        for (Tag t : elements) t.write(out);
    }

    static ListTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        ListTag list = new ListTag();
        for (int i = in.readInt(); i > 0; i--) list.elements.add((Tag) CompoundTag.readValue(in, type));
        return list;
    }
}
