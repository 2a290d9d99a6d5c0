/*
 * Checks that welds and pistons kept in a level's saved data are rebuilt as physics constraints
 * after a level is created again from that data. Each test saves a level's data maps and builds a
 * fresh server and level from them. It then registers ships in a new sub-level container and posts
 * the container-ready event. Constraints are read from the pipeline's live list after server
 * ticks, so every check depends on when restoring happens relative to ticking.
 */
package dev.seldezo.tool;

import static dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis.LINEAR_X;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.neoforge.event.ForgeSableSubLevelContainerReadyEvent;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.seldezo.TestHost;
import dev.seldezo.tool.item.ModItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class ReloadTest {

    /**
     * Registers a ship under the given id with a default pose and a fixed box from (0,64,0) to
     * (3,67,3); all ships here share that box, so only the id tells them apart.
     */
    private static void add(ServerSubLevelContainer ships, UUID id) {
        ships.add(id, "S", new Pose3d(), new BoundingBox3i(0, 64, 0, 3, 67, 3));
    }

    /**
     * Runs the server loop the given number of times; the retry timing checked below is counted in
     * these calls.
     */
    private static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    @Test
    void savedWeldsAndPistonsComeBackWhenTheirShipsLoadAndAreDroppedAfterTheRetryWindow() {
        TestHost.tick(1); // boots the mod, whose runtime listeners do the reload
        // a and b load at once, late only after ten ticks, and never is not loaded, so the records
        // meet a present, a delayed and a missing ship.
        UUID a = UUID.randomUUID(), b = UUID.randomUUID(), late = UUID.randomUUID(), never = UUID.randomUUID();
        Vector3d anchor = new Vector3d(1.5, 65, 1.5);
        CouplingRecord weld = new CouplingRecord(a, b, anchor, anchor, new Quaterniond(), new Quaterniond());
        // Throwaway level used only to write records; its storage is then saved to plain tag maps
        // that the second level reads as its disk.
        ServerLevel before = new ServerLevel(new MinecraftServer(), new HashMap<>());
        CouplingSavedData.get(before).add(weld);
        // This second weld refers to the ship that is never loaded, so it is the record expected
        // to be dropped later.
        CouplingSavedData.get(before).add(new CouplingRecord(a, never, anchor, anchor, new Quaterniond(), new Quaterniond()));
        HydraulicRecord piston = new HydraulicRecord(b, late, anchor, anchor, new Quaterniond(),
                new Quaterniond(), 0, 1.5, 1.5, new HydraulicSettings(1, 1.5, 8, 50, 10, 5000, false, 1, false), new BlockPos(1, 65, 1), new BlockPos(1, 65, 1));
        HydraulicSavedData.get(before).add(piston);
        // Both pistons join the same ship pair and differ only in the first anchor's x, so they
        // must come back as two separate constraints.
        HydraulicSavedData.get(before).add(new HydraulicRecord(b, late, new Vector3d(2.5, 65, 1.5), anchor,
                piston.orientation1(), piston.orientation2(), 0, 1.5, 1.5, piston.settings(), piston.hitBlockA(), piston.hitBlockB()));
        Map<String, CompoundTag> disk = before.getDataStorage().save();

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server, disk);
        ServerSubLevelContainer ships = new ServerSubLevelContainer(level);
        add(ships, a);
        add(ships, b);
        // Only a and b exist when the ready event fires, so the first restore can build just the
        // a–b weld.
        NeoForge.EVENT_BUS.post(new ForgeSableSubLevelContainerReadyEvent(level, ships));
        List<GenericConstraintHandle> constraints =
                ((RapierPhysicsPipeline) ships.physicsSystem().getPipeline()).constraints();

        // After one tick only the weld is built; a weld has no LINEAR_X motor, which is how it is
        // told apart from a piston.
        tick(server, 1);
        assertEquals(1, constraints.size());
        assertNull(constraints.get(0).getMotor(LINEAR_X));

        tick(server, 9);
        // late appears after ten ticks in all; one tick later both pistons on b–late are built,
        // bringing the count to 3.
        add(ships, late);
        tick(server, 1);
        assertEquals(3, constraints.size());
        // The first piston's motor targets the 1.5 given in its record.
        assertEquals(1.5, constraints.get(1).getMotor(LINEAR_X).target());

        // 1199 - 11 brings the total to 1199 ticks (1 + 9 + 1 + 1188); up to here the weld to the
        // missing ship is still kept.
        tick(server, 1199 - 11);
        assertEquals(2, CouplingSavedData.get(level).records().size());
        // Tick 1200 ends the retry window: the weld to never is removed from saved data, while the
        // built constraints stay at 3.
        tick(server, 1);
        assertEquals(List.of(weld), CouplingSavedData.get(level).records());
        assertEquals(3, constraints.size());
    }

    /**
     * Records are made by player clicks on a first server, which is then stopped before a second
     * server in the same process reads the same data.
     */
    @Test
    void reopeningTheWorldInTheSameGameMakesItsWeldAndPistonAgain() {
        ServerPlayer p = TestHost.holding(TestHost.player(2), ModItems.COUPLING_ROD.get());
        List<ServerSubLevel> s = List.of(TestHost.ship("A", 0, 80, 0), TestHost.ship("B", 6, 80, 0),
                TestHost.ship("C", 0, 90, 0), TestHost.ship("D", 0, 95, 0));
        // Two rod clicks on A and B make one weld; after switching items, two clicks on C and D
        // make one piston.
        TestHost.click(p, TestHost.face(p, s.get(0), Direction.UP));
        TestHost.click(p, TestHost.face(p, s.get(1), Direction.NORTH));
        TestHost.holding(p, ModItems.HYDRAULIC_PISTON.get());
        TestHost.click(p, TestHost.face(p, s.get(2), Direction.UP));
        TestHost.click(p, TestHost.face(p, s.get(3), Direction.DOWN));
        Map<String, CompoundTag> disk = TestHost.LEVEL.getDataStorage().save();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(TestHost.SERVER));

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server, disk);
        ServerSubLevelContainer ships = new ServerSubLevelContainer(level);
        // All four ships exist before the ready event, so one tick is enough to restore both
        // records.
        s.forEach(ship -> add(ships, ship.getUniqueId()));
        NeoForge.EVENT_BUS.post(new ForgeSableSubLevelContainerReadyEvent(level, ships));
        tick(server, 1);
        List<GenericConstraintHandle> constraints =
                ((RapierPhysicsPipeline) ships.physicsSystem().getPipeline()).constraints();
        assertEquals(2, constraints.size());
        assertNull(constraints.get(0).getMotor(LINEAR_X));
        // The piston made by clicking has a motor target of 0, unlike the 1.5 set by hand in the
        // first test.
        assertEquals(0, constraints.get(1).getMotor(LINEAR_X).target());
    }
}
