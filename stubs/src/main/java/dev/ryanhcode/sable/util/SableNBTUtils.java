package dev.ryanhcode.sable.util;

import net.minecraft.nbt.CompoundTag;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** Stand-in of Sable's NBT helpers for JOML vectors and quaternions. */
public final class SableNBTUtils {
    private SableNBTUtils() {}

    public static CompoundTag writeVector3d(Vector3dc v) {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("x", v.x());
        tag.putDouble("y", v.y());
        tag.putDouble("z", v.z());
        return tag;
    }

    public static Vector3d readVector3d(CompoundTag tag) {
        return new Vector3d(tag.getDouble("x"), tag.getDouble("y"), tag.getDouble("z"));
    }

    public static CompoundTag writeQuaternion(Quaterniondc q) {
        CompoundTag tag = writeVector3d(new Vector3d(q.x(), q.y(), q.z()));
        tag.putDouble("w", q.w());
        return tag;
    }

    public static Quaterniond readQuaternion(CompoundTag tag) {
        return new Quaterniond(tag.getDouble("x"), tag.getDouble("y"), tag.getDouble("z"), tag.getDouble("w"));
    }
}
