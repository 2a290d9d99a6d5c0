package dev.seldezo.tool;

import net.minecraft.core.Direction;

import org.joml.Matrix3d;
import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * The local frame for a block face: local X is the face normal, local Y is
 * world Y for side faces and world Z for top and bottom faces, and local Z is
 * X cross Y.
 */
final class FaceFrame {
    private FaceFrame() {}

    /**
     * @param flipNormal when {@code true}, X points into the face instead of
     *     out of it.
     */
    static Quaterniond local(Direction face, boolean flipNormal) {
        // Example: NORTH gives x = (0,0,-1), y = (0,1,0), z = x cross y = (1,0,0).
        Vector3d x = new Vector3d(face.getStepX(), face.getStepY(), face.getStepZ());
        if (flipNormal) x.negate();
        // Top and bottom faces need another up vector, because world Y would be parallel to their
        // normal.
        Vector3d y = face.getAxis() == Direction.Axis.Y ? new Vector3d(0, 0, 1) : new Vector3d(0, 1, 0);
        Vector3d z = new Vector3d(x).cross(y);
        // All three axes are unit length and perpendicular, so the matrix is a pure rotation.
        return new Quaterniond().setFromNormalized(new Matrix3d(x, y, z));
    }
}
