package dev.ryanhcode.sable.api.math;

import java.util.ArrayList;
import java.util.List;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** Stand-in of Sable's oriented box: a centre, full side lengths and an orientation, with a separating-axis test. */
public final class OrientedBoundingBox3d {
    private final Vector3d position;
    private final Vector3d dimensions;
    private final Quaterniond orientation;

    public OrientedBoundingBox3d(Vector3dc position, Vector3dc dimensions, Quaterniondc orientation) {
        this.position = new Vector3d(position);
        this.dimensions = new Vector3d(dimensions);
        this.orientation = new Quaterniond(orientation);
    }

    public Vector3d getDimensions() { return dimensions; }

    private Vector3d[] axes() {
        return new Vector3d[]{orientation.transform(new Vector3d(1, 0, 0)), orientation.transform(new Vector3d(0, 1, 0)),
                orientation.transform(new Vector3d(0, 0, 1))};
    }

    private double radius(Vector3d axis) {
        Vector3d[] own = axes();
        return 0.5 * (Math.abs(axis.dot(own[0])) * dimensions.x + Math.abs(axis.dot(own[1])) * dimensions.y
                + Math.abs(axis.dot(own[2])) * dimensions.z);
    }

    /**
     * The shortest push that moves {@code b} out of {@code a}, or null when the boxes do not overlap on some
     * separating axis (the 3 + 3 face normals and their 9 cross products).
     */
    public static Vector3d sat(OrientedBoundingBox3d a, OrientedBoundingBox3d b) {
        List<Vector3d> axes = new ArrayList<>(List.of(a.axes()));
        axes.addAll(List.of(b.axes()));
        for (Vector3d u : a.axes()) {
            for (Vector3d v : b.axes()) {
                Vector3d cross = u.cross(v, new Vector3d());
                if (cross.lengthSquared() > 1e-12) axes.add(cross.normalize());
            }
        }
        Vector3d between = new Vector3d(b.position).sub(a.position);
        Vector3d push = null;
        double smallest = Double.POSITIVE_INFINITY;
        for (Vector3d axis : axes) {
            double distance = between.dot(axis);
            double overlap = a.radius(axis) + b.radius(axis) - Math.abs(distance);
            if (overlap <= 0) return null;
            if (overlap < smallest) {
                smallest = overlap;
                push = new Vector3d(axis).mul(distance < 0 ? -overlap : overlap);
            }
        }
        return push;
    }
}
