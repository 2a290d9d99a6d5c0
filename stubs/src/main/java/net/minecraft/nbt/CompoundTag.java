package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in of Minecraft 1.21.1's compound tag: a named map of bytes, ints, longs, doubles, int arrays, lists and
 * compounds, with the game's defaults for missing keys and its binary form.
 */
public final class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Tag tag) { values.put(key, tag); }
    public void putBoolean(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putDouble(String key, double value) { values.put(key, value); }
    /**
     * The array is copied in here and copied out by getIntArray; the game's int-array tag keeps
     * the given array as is.
     */
    public void putIntArray(String key, int[] value) { values.put(key, value.clone()); }

    public void putUUID(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        putIntArray(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public boolean contains(String key) { return values.containsKey(key); }
    /**
     * Type 99, which the game takes as any number type, matches nothing here.
     */
    public boolean contains(String key, int type) { return values.containsKey(key) && idOf(values.get(key)) == type; }
    public void remove(String key) { values.remove(key); }

    public boolean getBoolean(String key) { return values.get(key) instanceof Byte b && b != 0; }
    /**
     * Only an int stored under the key is returned; the game's getInt also converts any other
     * number tag, where this stub gives 0, and getLong and getDouble are the same.
     */
    public int getInt(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    public long getLong(String key) { return values.get(key) instanceof Long l ? l : 0L; }
    public double getDouble(String key) { return values.get(key) instanceof Double d ? d : 0.0; }
    public int[] getIntArray(String key) { return values.get(key) instanceof int[] a ? a.clone() : new int[0]; }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag getList(String key, int elementType) {
        return values.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)
                ? list : new ListTag();
    }

    public UUID getUUID(String key) {
        int[] a = getIntArray(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    @Override
    public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag t ? t.copy() : v instanceof int[] a ? a.clone() : v));
        return copy;
    }

    static byte idOf(Object value) {
        return value instanceof Tag t ? t.getId() : value instanceof Byte ? TAG_BYTE : value instanceof Integer ? TAG_INT
                : value instanceof Long ? TAG_LONG : value instanceof Double ? TAG_DOUBLE : TAG_INT_ARRAY;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            out.writeByte(idOf(e.getValue()));
            out.writeUTF(e.getKey());
            writeValue(out, e.getValue());
        }
        out.writeByte(0);
    }

    static void writeValue(DataOutput out, Object value) throws IOException {
        switch (value) {
            case Tag t -> t.write(out);
            case Byte b -> out.writeByte(b);
            case Integer i -> out.writeInt(i);
            case Long l -> out.writeLong(l);
            case Double d -> out.writeDouble(d);
            case int[] a -> {
                out.writeInt(a.length);
                for (int i : a) out.writeInt(i);
            }
            default -> throw new IOException("unsupported tag value " + value);
        }
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            tag.values.put(key, readValue(in, type));
        }
        return tag;
    }

    static Object readValue(DataInput in, byte type) throws IOException {
        return switch (type) {
            case TAG_BYTE -> in.readByte();
            case TAG_INT -> in.readInt();
            case TAG_LONG -> in.readLong();
            case TAG_DOUBLE -> in.readDouble();
            case TAG_INT_ARRAY -> {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                yield a;
            }
            case TAG_LIST -> ListTag.read(in);
            case TAG_COMPOUND -> read(in);
            default -> throw new IOException("unsupported tag type " + type);
        };
    }

    /**
     * Prints a Java map, not the game's SNBT text.
     */
    @Override
    public String toString() { return values.toString(); }
}
