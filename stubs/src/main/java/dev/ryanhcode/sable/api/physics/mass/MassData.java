package dev.ryanhcode.sable.api.physics.mass;

import org.joml.Matrix3dc;
import org.joml.Vector3dc;

/** Stand-in of Sable's mass properties of a body, in plot space and unscaled. */
public interface MassData {
    double getMass();

    Vector3dc getCenterOfMass();

    Matrix3dc getInertiaTensor();
}
