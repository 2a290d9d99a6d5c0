package dev.ryanhcode.sable.api.physics.mass;

import org.joml.Matrix3d;
import org.joml.Matrix3dc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** Stand-in of Sable's per-sub-level mass tracker; the stand-in has no blocks, so the host sets the totals. */
public final class MassTracker implements MassData {
    private double mass;
    private final Vector3d centerOfMass = new Vector3d();
    private final Matrix3d inertiaTensor = new Matrix3d().zero();

    @Override public double getMass() { return mass; }
    @Override public Vector3dc getCenterOfMass() { return centerOfMass; }
    @Override public Matrix3dc getInertiaTensor() { return inertiaTensor; }

    /** Host side: the totals as if blocks of that mass had been placed. */
    public void set(double mass, Vector3dc centerOfMass, Matrix3dc inertiaTensor) {
        this.mass = mass;
        this.centerOfMass.set(centerOfMass);
        this.inertiaTensor.set(inertiaTensor);
    }
}
