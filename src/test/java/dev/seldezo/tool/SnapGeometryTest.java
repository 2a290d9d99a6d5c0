/*
 * Checks the geometry behind snapping: the grid of points on a block face, choosing a snap target
 * for a hit, and the rotation that frames a face. Expected values are built separately in the
 * tests, from the block's corner samples and from axis vectors.
 */
package dev.seldezo.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class SnapGeometryTest {
    /**
     * A block away from the origin, so offsets within the block are not confused with absolute
     * coordinates.
     */
    static final BlockPos POS = new BlockPos(2, 5, 7);

    static Vec3 at(double x, double y, double z) {
        return new Vec3(POS.getX() + x, POS.getY() + y, POS.getZ() + z);
    }

    @Test
    void gridCoversTheFaceWithCornersAndCentre() {
        Vec3 centre = Vec3.atCenterOf(POS);
        double[] s = {0, 0.5, 1};
        for (Direction d : Direction.values()) {
            Vec3 n = new Vec3(d.getStepX(), d.getStepY(), d.getStepZ());
            Set<Vec3> expected = new HashSet<>();
            // Of the 27 samples at 0, 0.5 and 1 per axis, the 9 whose offset from the block centre
            // is 0.5 along the normal lie on that face.
            for (double x : s) for (double y : s) for (double z : s) {
                Vec3 p = at(x, y, z);
                if (p.subtract(centre).dot(n) == 0.5) expected.add(p);
            }
            List<Vec3> points = GridSnap.gridPoints(POS, d, 3);
            assertEquals(9, points.size());
            assertEquals(expected, new HashSet<>(points));
        }
        // With one point per side, the grid is only the face centre.
        assertEquals(List.of(at(0.5, 1, 0.5)), GridSnap.gridPoints(POS, Direction.UP, 1));
    }

    @Test
    void snapPicksNearestEdgeSampleAndGridWinsTies() {
        Vec3 nearTopEdge = at(0.3, 1, 0.05);
        // The hit at x 0.3, z 0.05 lies by the z=0 edge; with 3 it snaps to x 0.5, with 5 to x
        // 0.25, and with 1 to the corner at x 0.
        assertEquals(at(0.5, 1, 0), GridSnap.snap(POS, Direction.UP, nearTopEdge, 3, false, true));
        assertEquals(at(0.25, 1, 0), GridSnap.snap(POS, Direction.UP, nearTopEdge, 5, false, true));
        assertEquals(at(0, 1, 0), GridSnap.snap(POS, Direction.UP, nearTopEdge, 1, false, true));
        // With the last flag off, the hit comes back as the very same object.
        assertSame(nearTopEdge, GridSnap.snap(POS, Direction.UP, nearTopEdge, 3, false, false));

        // Equally far (25/64) from the north face's centre and from four edge midpoints.
        Vec3 tie = at(0.5, 0.5, 0.625);
        // The distance to the centre squared is 0.625² and to (0.5,0,1) it is 0.5² + 0.375², both
        // 0.390625; with grid snap off an edge midpoint is returned.
        assertEquals(at(0.5, 0, 1), GridSnap.snap(POS, Direction.NORTH, tie, 3, false, true));
        // With the fifth argument true, the face centre wins the tie.
        assertEquals(at(0.5, 0.5, 0), GridSnap.snap(POS, Direction.NORTH, tie, 3, true, true));
    }

    @Test
    void faceFrameMapsXToNormalYToUpAndZToTheirCross() {
        for (Direction d : Direction.values()) {
            for (boolean flip : new boolean[]{false, true}) {
                Quaterniond q = FaceFrame.local(d, flip);
                Vector3d x = new Vector3d(d.getStepX(), d.getStepY(), d.getStepZ()).mul(flip ? -1 : 1);
                // Faces on the Y axis use +Z as up, because +Y would be parallel to their normal.
                Vector3d y = d.getAxis() == Direction.Axis.Y ? new Vector3d(0, 0, 1) : new Vector3d(0, 1, 0);
                assertTrue(q.transform(new Vector3d(1, 0, 0)).equals(x, 1e-9));
                assertTrue(q.transform(new Vector3d(0, 1, 0)).equals(y, 1e-9));
                assertTrue(q.transform(new Vector3d(0, 0, 1)).equals(x.cross(y), 1e-9));
            }
        }
        // For NORTH, x is (0,0,-1) and y is (0,1,0), and their cross product (1,0,0) is where
        // local z lands.
        assertTrue(FaceFrame.local(Direction.NORTH, false).transform(new Vector3d(0, 0, 1)).equals(new Vector3d(1, 0, 0), 1e-9));
    }
}
