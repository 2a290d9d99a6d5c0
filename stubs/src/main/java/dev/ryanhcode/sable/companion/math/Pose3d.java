package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Stand-in of Sable's pose of a sub-level: a plot-local point maps to the world as
 * {@code position + orientation * (scale * (local - rotationPoint))}.
 */
public final class Pose3d implements Pose3dc {
    private final Vector3d position = new Vector3d();
    private final Quaterniond orientation = new Quaterniond();
    private final Vector3d scale = new Vector3d(1.0);
    private final Vector3d rotationPoint = new Vector3d();

    public Vector3d position() { return position; }
    public Quaterniond orientation() { return orientation; }
    public Vector3d scale() { return scale; }
    public Vector3d rotationPoint() { return rotationPoint; }

    public Vector3d transformPosition(Vector3dc local, Vector3d dest) {
        return orientation.transform(dest.set(local).sub(rotationPoint).mul(scale)).add(position);
    }

    @Override
    public Vec3 transformPosition(Vec3 local) {
        Vector3d v = transformPosition(new Vector3d(local.x, local.y, local.z), new Vector3d());
        return new Vec3(v.x, v.y, v.z);
    }

    /** Directions are turned with the pose, and neither moved nor scaled. */
    @Override
    public Vec3 transformNormal(Vec3 local) {
        Vector3d v = orientation.transform(new Vector3d(local.x, local.y, local.z));
        return new Vec3(v.x, v.y, v.z);
    }
}
