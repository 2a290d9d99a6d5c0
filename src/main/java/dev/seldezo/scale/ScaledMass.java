package dev.seldezo.scale;

import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.seldezo.scale.mixin.Rapier3DAccessor;

import org.joml.Matrix3dc;
import org.joml.Vector3dc;

/**
 * Uploads a scaled sub-level's mass properties to the physics body.
 */
public final class ScaledMass {

    private ScaledMass() {}

    /**
     * Write a scaled view of {@code massData} onto the Rapier body.
     *
     * <p>Mass scales with the volume factor. The inertia tensor is re-derived rather than
     * copied: it is converted to second moments, each scaled per axis, and converted back.
     *
     * <p>The center of mass is scaled about {@code rotationPoint}.
     */
    public static void upload(long sceneHandle, int bodyId, MassData massData, Vector3dc factor, Vector3dc rotationPoint) {
        // Per-axis factors; uniform doubling gives volume 8, so mass grows eight times.
        double cx = factor.x(), cy = factor.y(), cz = factor.z();
        double volume = cx * cy * cz;
        Matrix3dc tensor = massData.getInertiaTensor();
        // Second moments: half the trace minus each diagonal entry, and the negated
        // off-diagonals; each is scaled by the product of its axes' factors.
        double ex = cx * cx;
        double ey = cy * cy;
        double ez = cz * cz;
        // Half the trace minus a diagonal entry gives that axis's second moment, e.g. Ixx=2,
        // Iyy=3, Izz=5 gives 5-2=3 for x.
        double halfTrace = 0.5 * (tensor.m00() + tensor.m11() + tensor.m22());
        // A second moment along one axis scales with that factor squared and with the mass, hence
        // volume times ex.
        double scaledSxx = volume * ex * (halfTrace - tensor.m00());
        double scaledSyy = volume * ey * (halfTrace - tensor.m11());
        double scaledSzz = volume * ez * (halfTrace - tensor.m22());
        // Off-diagonal products of inertia are negated cross moments, scaled by both axes'
        // factors.
        double scaledSxy = volume * (cx * cy) * (-tensor.m01());
        double scaledSxz = volume * (cx * cz) * (-tensor.m02());
        double scaledSyz = volume * (cy * cz) * (-tensor.m12());
        // Sum of scaled second moments; subtracting each one rebuilds the diagonal, so Ixx becomes
        // Syy+Szz.
        double scaledHalfTrace = scaledSxx + scaledSyy + scaledSzz;
        Vector3dc centreOfMass = massData.getCenterOfMass();
        double rotCx = rotationPoint.x(), rotCy = rotationPoint.y(), rotCz = rotationPoint.z();
        // Scales the center of mass about the rotation point rather than the origin, so that point
        // stays fixed.
        double scaledCx = rotCx + cx * (centreOfMass.x() - rotCx);
        double scaledCy = rotCy + cy * (centreOfMass.y() - rotCy);
        double scaledCz = rotCz + cz * (centreOfMass.z() - rotCz);
        double[] localCom = new double[] { scaledCx, scaledCy, scaledCz };
        double[] inertiaTensor = new double[] {
            // Row-major 3x3 inertia tensor rebuilt from the scaled second moments.
            scaledHalfTrace - scaledSxx, -scaledSxy, -scaledSxz,
            -scaledSxy, scaledHalfTrace - scaledSyy, -scaledSyz,
            -scaledSxz, -scaledSyz, scaledHalfTrace - scaledSzz
        };
        // Mass scales by the volume factor; a factor of zero on any axis gives zero mass and
        // inertia.
        Rapier3DAccessor.sablescale$setMassProperties(sceneHandle, bodyId, volume * massData.getMass(), localCom, inertiaTensor);
    }
}
