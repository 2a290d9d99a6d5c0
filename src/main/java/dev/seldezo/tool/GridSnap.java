package dev.seldezo.tool;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Snapping geometry for the piston tool. Two complementary snap targets, both generated
 * in <em>world space</em> against the axis-aligned bounds of the targeted block:
 *
 * <ul>
 *   <li><b>Face grid</b> — an {@code n × n} grid of points on the targeted block's face.</li>
 *   <li><b>Edges</b> — the twelve edges of the block, walked at evenly-spaced samples.</li>
 * </ul>
 *
 * {@link #snap} returns whichever of those targets is closest to the ray-cast hit.
 */
public final class GridSnap {
    private GridSnap() {}

    // ── Face grid ────────────────────────────────────────────────────────

    /** World-space grid points covering the targeted face of an axis-aligned block bounding box. */
    public static List<Vec3> gridPoints(BlockPos blockPos, Direction face, int sideNum) {
        // The face centre sits half a block out from the block centre along the face normal, so it
        // lies on the block's surface.
        Vec3 faceCenter = faceCenter(blockPos, face);
        // The up and right axes are both perpendicular to the face axis, so the grid stays in the
        // face plane. For a Y face the two axes are X and Z, for an X face Y and Z, and for a Z
        // face Y and X.
        Vec3 up = up(face.getAxis());
        Vec3 right = right(face.getAxis());
        // Offsets span the full face from edge to edge. With sideNum 3 they are -0.5, 0, 0.5,
        // giving nine points that include the corners and the centre.
        double[] offsets = linspace(-0.5, 0.5, sideNum);
        // Only the list capacity depends on sideNum. A sideNum of zero yields an empty list, and a
        // negative sideNum fails when the offset array is allocated.
        List<Vec3> points = new ArrayList<>(sideNum * sideNum);
        for (double uOffset : offsets) {
            for (double rOffset : offsets) {
                points.add(faceCenter.add(up.scale(uOffset)).add(right.scale(rOffset)));
            }
        }
        return points;
    }

    // ── Edges ────────────────────────────────────────────────────────────

    /** The twelve edges of the targeted block, expressed as (start, end) pairs in world space. */
    public static List<Vec3[]> edgeSegments(BlockPos blockPos, Direction face) {
        // The face argument is not used here; all twelve edges of the unit cube are always
        // returned.
        double x0 = blockPos.getX();
        double y0 = blockPos.getY();
        double z0 = blockPos.getZ();
        double x1 = x0 + 1;
        double y1 = y0 + 1;
        double z1 = z0 + 1;

        Vec3 c000 = new Vec3(x0, y0, z0);
        Vec3 c100 = new Vec3(x1, y0, z0);
        Vec3 c110 = new Vec3(x1, y1, z0);
        Vec3 c010 = new Vec3(x0, y1, z0);
        Vec3 c001 = new Vec3(x0, y0, z1);
        Vec3 c101 = new Vec3(x1, y0, z1);
        Vec3 c111 = new Vec3(x1, y1, z1);
        Vec3 c011 = new Vec3(x0, y1, z1);

        // The first four edges form the bottom ring at y0, the next four the top ring at y1, and
        // the last four are the vertical edges joining the two rings.
        return List.of(
            new Vec3[]{c000, c100}, new Vec3[]{c100, c101}, new Vec3[]{c101, c001}, new Vec3[]{c001, c000},
            new Vec3[]{c010, c110}, new Vec3[]{c110, c111}, new Vec3[]{c111, c011}, new Vec3[]{c011, c010},
            new Vec3[]{c000, c010}, new Vec3[]{c100, c110}, new Vec3[]{c101, c111}, new Vec3[]{c001, c011}
        );
    }

    // ── Snap ─────────────────────────────────────────────────────────────

    /**
     * Closest grid point or edge sample to {@code rawHit}, among the targets enabled by the two
     * toggles. When both toggles are disabled, returns {@code rawHit} unchanged.
     */
    public static Vec3 snap(BlockPos blockPos, Direction face, Vec3 rawHit, int sideNum, boolean useGrid, boolean useEdges) {
        // A null best means no target was examined, which makes the method return rawHit.
        Vec3 best = null;
        double bestDistSq = Double.MAX_VALUE;

        if (useGrid) {
            for (Vec3 p : gridPoints(blockPos, face, sideNum)) {
                double dSq = p.distanceToSqr(rawHit);
                if (dSq < bestDistSq) {
                    bestDistSq = dSq;
                    best = p;
                }
            }
        }

        if (useEdges) {
            // Edges are sampled at no fewer than two points, so each edge offers at least its two
            // endpoints. When sideNum matches, edge samples line up with the face grid's edge
            // points.
            int edgeDivisions = Math.max(2, sideNum);
            for (Vec3[] segment : edgeSegments(blockPos, face)) {
                Vec3 projected = projectOntoSegment(segment[0], segment[1], rawHit, edgeDivisions);
                double dSq = projected.distanceToSqr(rawHit);
                // The comparison is strict, so on an exact tie the grid point found earlier wins
                // over an edge sample.
                if (dSq < bestDistSq) {
                    bestDistSq = dSq;
                    best = projected;
                }
            }
        }

        return best == null ? rawHit : best;
    }

    /** Project {@code p} onto segment ab, clamped to [a, b], quantized to the nearest sample. */
    private static Vec3 projectOntoSegment(Vec3 a, Vec3 b, Vec3 p, int divisions) {
        Vec3 ab = b.subtract(a);
        double lenSq = ab.lengthSqr();
        // A degenerate segment has no direction to project onto, so its start point is returned.
        // This also prevents dividing by zero below.
        if (lenSq < 1e-12) return a;
        double t = p.subtract(a).dot(ab) / lenSq;
        t = Math.max(0.0, Math.min(1.0, t));
        int steps = Math.max(2, divisions) - 1;
        // The fraction along the edge is snapped to one of steps + 1 evenly spaced samples. With 3
        // divisions there are 2 steps, so t = 0.4 rounds to 0.5, the edge midpoint.
        t = Math.round(t * steps) / (double) steps;
        return a.add(ab.scale(t));
    }

    // ── Geometry helpers ─────────────────────────────────────────────────

    private static Vec3 faceCenter(BlockPos blockPos, Direction face) {
        return Vec3.atCenterOf(blockPos).add(
            face.getStepX() * 0.5,
            face.getStepY() * 0.5,
            face.getStepZ() * 0.5
        );
    }

    private static Vec3 up(Direction.Axis axis) {
        return switch (axis) {
            case Y -> new Vec3(1, 0, 0);
            default -> new Vec3(0, 1, 0);
        };
    }

    private static Vec3 right(Direction.Axis axis) {
        return switch (axis) {
            case Z -> new Vec3(1, 0, 0);
            default -> new Vec3(0, 0, 1);
        };
    }

    /**
     * Returns count values evenly spaced from `from` to `to`, both ends included. A count of 1
     * yields only the midpoint, which also avoids dividing by zero.
     */
    private static double[] linspace(double from, double to, int count) {
        double[] result = new double[count];
        if (count == 1) {
            result[0] = (from + to) / 2;
            return result;
        }
        for (int i = 0; i < count; i++) {
            double t = i / (double) (count - 1);
            result[i] = from + (to - from) * t;
        }
        return result;
    }
}
