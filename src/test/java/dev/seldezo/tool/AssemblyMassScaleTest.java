/*
 * Checks the linear and angular gain factors computed for a held ship from its mass and scale,
 * together with any ship welded to it.
 */
package dev.seldezo.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.seldezo.TestHost;
import dev.seldezo.scale.SubLevelScale;

import org.joml.Matrix3d;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class AssemblyMassScaleTest {

    private static ServerSubLevel ship(double mass, double scale) {
        ServerSubLevel ship = TestHost.ship("Mass", 0, 80, 0);
        // The mass is set with its centre at the origin and an identity inertia matrix.
        ship.getMassTracker().set(mass, new Vector3d(), new Matrix3d());
        SubLevelScale.apply(ship, scale);
        return ship;
    }

    private static void assertFactors(double linear, double angular, ServerSubLevel held) {
        AssemblyMassScale scale = AssemblyMassScale.forHeld(TestHost.LEVEL, held);
        assertEquals(linear, scale.linear, 1e-9);
        assertEquals(angular, scale.angular, 1e-9);
    }

    @Test
    void theStaffsGainsFollowTheScaledMassOfTheHeldAssembly() {
        assertFactors(1, 1, ship(10, 1));
        // At mass 10 and scale 2 the factors are 8 = 2^3 and 32 = 2^5, measured against the same
        // mass at scale 1.
        assertFactors(8, 32, ship(10, 2));
        // A massless ship gives factors of 1 whatever its scale.
        assertFactors(1, 1, ship(0, 2));

        ServerSubLevel held = ship(10, 2);
        ServerSubLevel welded = ship(10, 1);
        CouplingActions.weld(TestHost.LEVEL, held, welded, new Vector3d(held.logicalPose().rotationPoint()),
                new Vector3d(welded.logicalPose().rotationPoint()), new Quaterniond(), new Quaterniond());
        // The results 9 and 33 equal the sums 8 + 1 and 32 + 1 of the two ships' own factors.
        assertFactors(9, 33, held);
    }
}
