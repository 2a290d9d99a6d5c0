/*
 * Renders a frame by posting RenderLevelStageEvent with a fixed camera, then inspects the meshes
 * captured by BufferUploader. The first test makes a weld by clicking and lets a tick sync it into
 * WeldDebugStore. It then checks the line and the crosses drawn for each stored entry. The second
 * test checks the snap preview drawn for the face under the crosshair. Both depend on the rod
 * being in the main hand and on the translucent-blocks stage.
 */
package dev.seldezo.tool.client;

import static dev.seldezo.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat.Mode;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.seldezo.tool.CouplingSettings;
import dev.seldezo.tool.item.ModItems;
import dev.seldezo.tool.network.WeldDebugSyncPayload.Entry;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent.Stage;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

class OverlayTest {
    /**
     * Subtracted from world positions in the checks, because vertices are drawn relative to the
     * camera.
     */
    static final Vec3 CAMERA = new Vec3(1, 2, 3);

    /**
     * Clears the captured uploads first, so the returned list holds only this frame's meshes.
     */
    static List<MeshData> frame(Stage stage) {
        BufferUploader.drawn().clear();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, DeltaTracker.ZERO, new Camera(CAMERA), new PoseStack()));
        return BufferUploader.drawn();
    }

    /**
     * Compares only the first three floats, the position, within 1e-4, since vertices are stored
     * as floats.
     */
    static void assertVertex(Vec3 expected, float[] v) {
        assertArrayEquals(new float[] {(float) expected.x, (float) expected.y, (float) expected.z},
                new float[] {v[0], v[1], v[2]}, 1e-4f);
    }

    /**
     * A cross is six vertices: the ends of X, Y and Z segments of half-length 0.15 around the
     * centre, each with colour r, g, b and alpha 255 in floats 3 to 6.
     */
    static void assertCross(Vec3 centre, List<float[]> v, int r, int g, int b) {
        double h = 0.15;
        List<Vec3> ends = List.of(centre.add(-h, 0, 0), centre.add(h, 0, 0), centre.add(0, -h, 0), centre.add(0, h, 0),
                centre.add(0, 0, -h), centre.add(0, 0, h));
        for (int i = 0; i < 6; i++) {
            assertVertex(ends.get(i), v.get(i));
            assertArrayEquals(new float[] {r, g, b, 255}, new float[] {v.get(i)[3], v.get(i)[4], v.get(i)[5], v.get(i)[6]});
        }
    }

    @Test
    void linkedWeldIsSyncedAndDrawnWhileHoldingTheRod() {
        ServerPlayer p = holding(player(2), ModItems.COUPLING_ROD.get());
        ServerSubLevel a = ship("a", 0, 80, 0), b = ship("b", 6, 80, 0);
        // Turning b by 90 degrees about Y makes its local hit differ from its world anchor, so the
        // entry must hold transformed positions.
        b.logicalPose().orientation().rotationY(Math.PI / 2);
        Vec3 hitA = face(p, a, Direction.UP).getLocation();
        click(p, face(p, a, Direction.UP));
        Vec3 hitB = face(p, b, Direction.NORTH).getLocation();
        click(p, face(p, b, Direction.NORTH));
        // The entry is read only after this tick, which is when it reaches the client store.
        tick(1);

        List<Entry> entries = WeldDebugStore.get();
        assertEquals(1, entries.size());
        Entry e = entries.get(0);
        // Kind 0 is the weld; the piston entry below uses kind 1.
        assertEquals(0, e.kind());
        assertEquals(List.of(a.getUniqueId(), b.getUniqueId()), List.of(e.shipA(), e.shipB()));
        Vec3 worldA = a.logicalPose().transformPosition(hitA), worldB = b.logicalPose().transformPosition(hitB);
        assertEquals(worldA, new Vec3(e.aX(), e.aY(), e.aZ()));
        assertEquals(worldB, new Vec3(e.bX(), e.bY(), e.bZ()));

        // No crosshair hit, so no snap preview is added to this frame.
        Minecraft.getInstance().hitResult = null;
        List<MeshData> drawn = frame(Stage.AFTER_TRANSLUCENT_BLOCKS);
        assertEquals(1, drawn.size());
        assertEquals(Mode.DEBUG_LINES, drawn.get(0).mode());
        List<float[]> v = drawn.get(0).vertices();
        // One line between the anchors, then a cross at each, all in weld green 80, 255, 120.
        assertEquals(2 + 2 * 6, v.size());
        assertVertex(worldA.subtract(CAMERA), v.get(0));
        assertVertex(worldB.subtract(CAMERA), v.get(1));
        assertCross(worldA.subtract(CAMERA), v.subList(2, 8), 80, 255, 120);
        assertCross(worldB.subtract(CAMERA), v.subList(8, 14), 80, 255, 120);

        // A piston whose two points meet still shows its crosses, in the piston's colour.
        Vec3 at = new Vec3(5, 6, 7);
        // Set straight into the store without a tick; a zero-length line still takes two vertices,
        // so the count stays 14.
        WeldDebugStore.set(List.of(new Entry(1, a.getUniqueId(), b.getUniqueId(), 5, 6, 7, 5, 6, 7)));
        v = frame(Stage.AFTER_TRANSLUCENT_BLOCKS).get(0).vertices();
        assertEquals(14, v.size());
        assertCross(at.subtract(CAMERA), v.subList(2, 8), 255, 150, 40);
        assertCross(at.subtract(CAMERA), v.subList(8, 14), 255, 150, 40);

        // Other stages draw nothing, and neither does an empty main hand.
        assertTrue(frame(Stage.AFTER_PARTICLES).isEmpty());
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertTrue(frame(Stage.AFTER_TRANSLUCENT_BLOCKS).isEmpty());
    }

    @Test
    void snapPreviewDrawsTargetGridAndEdgesUnlessBothSnapsAreOff() {
        ServerPlayer p = holding(player(2), ModItems.COUPLING_ROD.get());
        ServerSubLevel s = ship("s", 0, 80, 0);
        // Adjust mode is off and there are no stored entries, so only the snap preview can be
        // drawn.
        CouplingAdjustModeStore.setActive(false);
        WeldDebugStore.set(List.of());
        BlockHitResult centre = face(p, s, Direction.UP);
        // The hit is moved 0.1 in x and -0.12 in z from the face centre, and the target is still
        // expected at the centre.
        Minecraft.getInstance().hitResult = new BlockHitResult(centre.getLocation().add(0.1, 0, -0.12),
                Direction.UP, centre.getBlockPos(), false);

        List<MeshData> drawn = frame(Stage.AFTER_TRANSLUCENT_BLOCKS);
        assertEquals(List.of(Mode.QUADS, Mode.DEBUG_LINES, Mode.DEBUG_LINES),
                drawn.stream().map(MeshData::mode).toList());
        List<float[]> quad = drawn.get(0).vertices();
        Vec3 sum = new Vec3(0, 0, 0);
        for (float[] v : quad) sum = sum.add(v[0], v[1], v[2]);
        assertVertex(s.logicalPose().transformPosition(centre.getLocation()).add(0, 0.01, 0).subtract(CAMERA),
                new float[] {(float) sum.x / 4, (float) sum.y / 4, (float) sum.z / 4});
        // Nine grid markers of four vertices each.
        assertEquals(9 * 4, drawn.get(1).vertices().size());
        // Edge marks take 240 vertices, counted as 12 × 10 × 2.
        assertEquals(12 * 10 * 2, drawn.get(2).vertices().size());

        // Turning off both snap flags in the held rod's settings removes the whole preview, target
        // quad included.
        CouplingSettings.toStack(p.getMainHandItem(), new CouplingSettings(false, 3, false, 15));
        assertTrue(frame(Stage.AFTER_TRANSLUCENT_BLOCKS).isEmpty());
    }
}
