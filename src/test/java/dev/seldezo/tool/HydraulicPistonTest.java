/*
 * Drives the hydraulic piston tool through TestHost. It covers linking two ships with a sliding
 * constraint, scrolling the target, redstone control with an eased extension, the settings screen
 * and tooltip, the editor opened on a ship, cancelling a half-made link, and loading records from
 * NBT. Live pistons are read through HydraulicActions.LIVE_BY_SHIP, whose PistonState holds a
 * record that can be replaced and the constraint handle. Saved copies come from HydraulicSavedData
 * and are compared with the live record to show that changes were stored.
 */
package dev.seldezo.tool;

import static dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis.LINEAR_X;
import static org.junit.jupiter.api.Assertions.*;

import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.seldezo.TestHost;
import dev.seldezo.tool.HydraulicActions.PistonState;
import dev.seldezo.tool.client.HydraulicSettingsScreen;
import dev.seldezo.tool.item.ModItems;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class HydraulicPistonTest {

    private static ServerPlayer piston() {
        return TestHost.holding(TestHost.player(2), ModItems.HYDRAULIC_PISTON.get());
    }

    private static ServerSubLevel ship() {
        // Every ship from this helper has the same name and starts at (0, 70, 0).
        return TestHost.ship("S", 0, 70, 0);
    }

    private static PistonState link(ServerPlayer p, ServerSubLevel a, ServerSubLevel b) {
        TestHost.click(p, TestHost.face(p, a, Direction.UP));
        TestHost.click(p, TestHost.face(p, b, Direction.DOWN));
        // Takes the first live piston listed for ship a, which is the one just made, since each
        // test links new ships.
        return HydraulicActions.LIVE_BY_SHIP.get(a.getUniqueId()).get(0).state();
    }

    private static List<HydraulicRecord> saved() {
        return HydraulicSavedData.get(TestHost.LEVEL).records();
    }

    /**
     * Finds the first child of the open screen with the given type whose message key ends in the
     * given name, and throws if there is none.
     */
    private static <T extends AbstractWidget> T widget(Class<T> type, String key) {
        return Minecraft.getInstance().screen.children().stream().filter(type::isInstance).map(type::cast)
                .filter(w -> w.getMessage().getKey().equals("screen.seldezo.piston." + key)).findFirst().orElseThrow();
    }

    @Test
    void twoClicksJoinTwoShipsWithASliderAndSnapTheSecondFlush() {
        ServerPlayer p = piston();
        ServerSubLevel a = ship(), b = TestHost.ship("B", 20, 75, -4);
        // Ship b is turned and given velocity so the test can see that linking snaps it flush and
        // stills it.
        b.logicalPose().orientation().rotateY(0.7);
        RigidBodyHandle body = RigidBodyHandle.of(b);
        body.addLinearAndAngularVelocity(new Vector3d(1, 2, 3), new Vector3d(4, 5, 6));
        List<GenericConstraintHandle> constraints =
                ((RapierPhysicsPipeline) TestHost.SHIPS.physicsSystem().getPipeline()).constraints();
        int before = constraints.size();

        link(p, a, b);

        assertEquals(before + 1, constraints.size());
        GenericConstraintHandle h = constraints.get(before);
        // Only LINEAR_X is free: the piston slides along that axis, with limits 0 to 8 and a motor
        // target of 0.
        assertEquals(EnumSet.complementOf(EnumSet.of(LINEAR_X)), h.configuration().lockedAxes());
        assertFalse(h.isContactsEnabled());
        assertArrayEquals(new double[] {0, 8}, h.getLimit(LINEAR_X));
        assertEquals(0, h.getMotor(LINEAR_X).target());
        HydraulicRecord r = saved().get(saved().size() - 1);
        assertEquals(List.of(a.getUniqueId(), b.getUniqueId()), List.of(r.shipA(), r.shipB()));
        Vector3d worldA = a.logicalPose().transformPosition(r.anchorA(), new Vector3d());
        // Both anchors map to the same world point, so b now sits flush against a.
        assertEquals(0, worldA.distance(b.logicalPose().transformPosition(r.anchorB(), new Vector3d())), 1e-9);
        assertEquals(new Vector3d(), body.getLinearVelocity());
        assertEquals(new Vector3d(), body.getAngularVelocity());
    }

    @Test
    void scrollMovesTheViewedPistonsTargetByAStepWithinItsRange() {
        ServerPlayer p = piston();
        PistonState s = link(p, ship(), ship());

        // One notch moves the target by 0.25, and with sneak held by 1, so 0.25 becomes 1.25.
        assertTrue(TestHost.scroll(1));
        TestHost.tick(1);
        assertEquals(0.25, s.record.target());
        p.setShiftKeyDown(true);
        TestHost.scroll(1);
        assertEquals(1.25, s.record.target());
        TestHost.scroll(-1);
        TestHost.scroll(-1);
        // Two sneaking notches down from 1.25 stop at 0 instead of going to -0.75.
        assertEquals(0, s.record.target());
        assertTrue(saved().contains(s.record));
        HydraulicSavedData data = HydraulicSavedData.get(TestHost.LEVEL);
        // The dirty flag is cleared so the test can see that a scroll that cannot move the target
        // below 0 saves nothing.
        data.setDirty(false);
        TestHost.scroll(-1);
        assertEquals(0, s.record.target());
        assertFalse(data.isDirty());
    }

    @Test
    void redstoneDrivesTheTargetAndTheSliderEasesOntoIt() {
        new ServerSubLevelContainer(new ServerLevel(TestHost.SERVER, new HashMap<>())); // a second dimension
        ServerPlayer p = piston();
        // Speed 1, minimum 2 and maximum 5.01; the rest of the fields are not checked here.
        HydraulicSettings.toStack(p.getMainHandItem(), new HydraulicSettings(1, 2, 5.01, 50, 10, 5000, false, 1, false));
        PistonState s = link(p, ship(), ship());
        // The redstone source is the block directly above the piston's hit block on ship B.
        BlockPos source = s.record.hitBlockB().relative(Direction.UP);

        TestHost.LEVEL.setSignalSource(source, 15);
        TestHost.tick(1);
        assertEquals(5.01, s.record.target());
        // The numbers fit a start at 2 plus one-twentieth of speed 1 per tick: 2 + 0.05 = 2.05.
        assertEquals(2.05, s.record.extension(), 1e-9);
        TestHost.tick(60);
        // After 60 more ticks the extension would reach 5.05, so it is held at the 5.01 target.
        assertEquals(5.01, s.record.extension());
        assertEquals(5.01, s.handle.getMotor(LINEAR_X).target());
        assertTrue(saved().contains(s.record));

        TestHost.LEVEL.setSignalSource(source, 0);
        TestHost.tick(61);
        assertEquals(2, s.record.target());
        // 61 ticks at 0.05 per tick cover the 3.01 drop from 5.01 and stop at the minimum of 2.
        assertEquals(2, s.record.extension());
        assertEquals(2, s.handle.getMotor(LINEAR_X).target());
        assertTrue(saved().contains(s.record));

        s.record = s.record.withSettings(new HydraulicSettings(1, -3, 4, 50, 10, 5000, false, 1, false));
        TestHost.tick(1);
        // A negative minimum with no signal still gives a target of 0, never below.
        assertEquals(0, s.record.target());
    }

    @Test
    void useInTheAirOpensTheHeldPistonsScreenAndSaveWritesItAndTheTooltipShowsIt() {
        ServerPlayer p = piston();
        List<Component> tooltip = new ArrayList<>();
        ModItems.HYDRAULIC_PISTON.get().appendHoverText(p.getMainHandItem(), Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
        // With default settings, argument 3 of the tooltip line reads snap.on.
        assertEquals("item.seldezo.snap.on", ((Component) tooltip.get(1).getArgs()[3]).getKey());

        TestHost.use(p);
        assertInstanceOf(HydraulicSettingsScreen.class, Minecraft.getInstance().screen);
        widget(EditBox.class, "speed").setValue("2.5");
        widget(EditBox.class, "grid").setValue("1");
        widget(Button.class, "save").onPress();

        assertEquals(2.5, HydraulicSettings.fromStack(p.getMainHandItem()).speed());
        tooltip.clear();
        ModItems.HYDRAULIC_PISTON.get().appendHoverText(p.getMainHandItem(), Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
        Component line = tooltip.get(1);
        assertEquals("item.seldezo.hydraulic_piston.settings", line.getKey());
        // The first three tooltip arguments are speed, minimum and maximum; only speed changed, to
        // 2.5.
        assertEquals(List.of(2.5, 0.0, 8.0), List.of(line.getArgs()).subList(0, 3));
        // After the save, argument 3 of the tooltip line reads snap.off.
        assertEquals("item.seldezo.snap.off", ((Component) line.getArgs()[3]).getKey());
    }

    @Test
    void sneakUseOnAShipOpensItsPistonsEditorPinnedToThatShip() {
        ServerPlayer p = piston();
        ServerSubLevel a = ship(), b = ship(), none = ship();
        PistonState s = link(p, a, b);
        p.setShiftKeyDown(true);
        TestHost.click(p, TestHost.face(p, none, Direction.UP));
        // A sneaking click on a ship with no piston only reports hydraulic_none.
        assertEquals("message.seldezo.hydraulic_none", TestHost.lastMessage(p));

        TestHost.click(p, TestHost.face(p, a, Direction.UP));
        widget(EditBox.class, "max_extend").setValue("6");
        widget(EditBox.class, "target").setValue("3");
        // Calling face on the other ship between opening and saving shows that the save still goes
        // to a's piston.
        TestHost.face(p, none, Direction.UP);
        widget(Button.class, "save").onPress();
        assertEquals(6, s.record.settings().maxExtend());
        assertEquals(3, s.record.target());
        // The live handle's limits follow the new maximum extension of 6.
        assertArrayEquals(new double[] {0, 6}, s.handle.getLimit(LINEAR_X));
        assertTrue(saved().contains(s.record));

        // The editor opened from ship b reaches the same piston, and remove both invalidates the
        // handle and drops the saved record.
        TestHost.click(p, TestHost.face(p, b, Direction.UP));
        TestHost.face(p, none, Direction.UP);
        widget(Button.class, "remove").onPress();
        assertFalse(s.handle.isValid());
        assertFalse(saved().stream().anyMatch(r -> r.involves(a.getUniqueId())));
    }

    @Test
    void sneakUseInTheAirDropsAHalfMadeLink() {
        ServerPlayer p = piston();
        ServerSubLevel b = ship();
        // After the cancel below, a click on b is treated as a new first click.
        TestHost.click(p, TestHost.face(p, ship(), Direction.UP));
        p.setShiftKeyDown(true);
        TestHost.use(p);
        assertEquals("message.seldezo.hydraulic_cancelled", TestHost.lastMessage(p));
        p.setShiftKeyDown(false);
        TestHost.click(p, TestHost.face(p, b, Direction.UP));
        assertEquals("message.seldezo.hydraulic_first", TestHost.lastMessage(p));
    }

    @Test
    void loadRoundTripsAndFillsAMissingTargetAndHitBlocks() {
        Vector3d anchorA = new Vector3d(1000.5, 64.9, -3.2), anchorB = new Vector3d(7, 8, 9);
        HydraulicRecord r = new HydraulicRecord(UUID.randomUUID(), UUID.randomUUID(), anchorA, anchorB,
                new Quaterniond(), new Quaterniond().rotateX(1), 0.5, 1.5, 3, HydraulicSettings.defaults(),
                new BlockPos(1, 2, 3), new BlockPos(4, 5, 6));
        // Saving and loading a full record gives an equal record.
        assertEquals(r, HydraulicRecord.load(r.save()));

        var tag = r.save();
        tag.remove("Target");
        tag.remove("HitA");
        tag.remove("HitB");
        HydraulicRecord loaded = HydraulicRecord.load(tag);
        // With Target removed, the loaded target is the 1.5 given as the second of the three
        // numbers.
        assertEquals(1.5, loaded.target());
        // Missing hit blocks are taken by flooring each anchor: (1000.5, 64.9, -3.2) gives (1000,
        // 64, -4), and (7, 8, 9) stays (7, 8, 9).
        assertEquals(new BlockPos(1000, 64, -4), loaded.hitBlockA());
        assertEquals(new BlockPos(7, 8, 9), loaded.hitBlockB());
    }
}
