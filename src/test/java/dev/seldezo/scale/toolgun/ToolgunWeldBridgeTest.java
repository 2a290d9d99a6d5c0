/*
 * Checks that welds and hydraulic pistons reachable from a ship travel through a blueprint capture
 * and load. prepareForCapture gathers the links of the assembly, consumePending writes them into
 * the first root tag it is given and leaves nothing for the next, and restoreAfterLoad turns the
 * saved ship ids into the new ships through the map of loaded sublevels and rebuilds the links
 * there. Anchors and hit blocks are compared as offsets from each plot's minimum corner, because
 * the copies sit elsewhere.
 */
package dev.seldezo.scale.toolgun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.enxv.aeronauticsstructuretool.blueprint.model.LoadedSubLevel;
import com.enxv.aeronauticsstructuretool.blueprint.model.SavedSubLevelBlueprint;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.seldezo.TestHost;
import dev.seldezo.tool.CouplingActions;
import dev.seldezo.tool.CouplingRecord;
import dev.seldezo.tool.HydraulicActions;
import dev.seldezo.tool.HydraulicRecord;
import dev.seldezo.tool.HydraulicSettings;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class ToolgunWeldBridgeTest {

    /**
     * The minimum corner of the ship's plot bounding box, in plot coordinates.
     */
    private static Vector3d min(ServerSubLevel ship) {
        return new Vector3d(ship.getPlot().getBoundingBox().minX(), ship.getPlot().getBoundingBox().minY(),
                ship.getPlot().getBoundingBox().minZ());
    }

    private static BlockPos minBlock(ServerSubLevel ship) {
        // BlockPos.containing floors each coordinate, giving the block that holds the plot's
        // minimum corner.
        return BlockPos.containing(min(ship).x, min(ship).y, min(ship).z);
    }

    @Test
    void aBlueprintCarriesTheCapturedAssemblysWeldsAndPistonsOntoTheLoadedShips() {
        ServerSubLevel a = TestHost.ship("A", 0, 80, 0), b = TestHost.ship("B", 5, 80, 0), c = TestHost.ship("C", 10, 80, 0);
        // The weld's B orientation is turned one radian about Y so the test can see that
        // orientations survive.
        CouplingActions.weld(TestHost.LEVEL, a, b, min(a).add(3.5, 1, 1), min(b).add(0.5, 1, 1),
                new Quaterniond(), new Quaterniond().rotateY(1));
        // The last of the three numbers is the piston's target, which is checked as 2 after
        // loading.
        HydraulicActions.place(TestHost.LEVEL, b, c, new HydraulicRecord(b.getUniqueId(), c.getUniqueId(),
                min(b).add(3.5, 2, 2), min(c).add(0.5, 2, 2), new Quaterniond(), new Quaterniond(), 0, 1, 2,
                HydraulicSettings.defaults(), minBlock(b).offset(3, 2, 2), minBlock(c).offset(0, 2, 2)));

        // Only ship a is named, yet both the a-b weld and the b-c piston come back, so everything
        // linked through b is gathered as well.
        ToolgunWeldBridge.prepareForCapture(TestHost.LEVEL, a);
        CompoundTag root = new CompoundTag();
        // The pending data goes into this first tag only.
        ToolgunWeldBridge.consumePending(root);
        CompoundTag second = new CompoundTag();
        ToolgunWeldBridge.consumePending(second);
        // A second consume finds nothing left and adds no weld key.
        assertFalse(second.contains("seldezo:welds"));

        ServerSubLevel a2 = TestHost.ship("A", 0, 90, 0), b2 = TestHost.ship("B", 5, 90, 0), c2 = TestHost.ship("C", 10, 90, 0);
        // The map keys are not checked here; each blueprint holds an old ship's id and is paired
        // with the new ship that stands in its place.
        Map<String, LoadedSubLevel> loaded = Map.of(
                "a", new LoadedSubLevel(new SavedSubLevelBlueprint(a.getUniqueId()), a2),
                "b", new LoadedSubLevel(new SavedSubLevelBlueprint(b.getUniqueId()), b2),
                "c", new LoadedSubLevel(new SavedSubLevelBlueprint(c.getUniqueId()), c2));
        // Restoring from the empty tag creates no links.
        ToolgunWeldBridge.restoreAfterLoad(TestHost.LEVEL, second, loaded);
        assertTrue(CouplingActions.couplingsWithin(TestHost.LEVEL, Set.of(a2.getUniqueId(), b2.getUniqueId())).isEmpty());
        ToolgunWeldBridge.restoreAfterLoad(TestHost.LEVEL, root, loaded);

        List<CouplingRecord> welds = CouplingActions.couplingsWithin(TestHost.LEVEL, Set.of(a2.getUniqueId(), b2.getUniqueId()));
        assertEquals(1, welds.size());
        // The anchor keeps its offset of (3.5, 1, 1) from the plot corner on the new ship.
        assertEquals(min(a2).add(3.5, 1, 1), welds.get(0).anchorA());
        assertEquals(min(b2).add(0.5, 1, 1), welds.get(0).anchorB());
        assertEquals(new Quaterniond().rotateY(1), welds.get(0).orientation2());
        List<HydraulicRecord> pistons = HydraulicActions.pistonsWithin(TestHost.LEVEL, Set.of(b2.getUniqueId(), c2.getUniqueId()));
        assertEquals(1, pistons.size());
        assertEquals(min(b2).add(3.5, 2, 2), pistons.get(0).anchorA());
        assertEquals(min(c2).add(0.5, 2, 2), pistons.get(0).anchorB());
        assertEquals(minBlock(b2).offset(3, 2, 2), pistons.get(0).hitBlockA());
        assertEquals(minBlock(c2).offset(0, 2, 2), pistons.get(0).hitBlockB());
        assertEquals(2, pistons.get(0).target());
    }
}
