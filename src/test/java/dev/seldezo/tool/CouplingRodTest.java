/*
 * Drives the coupling rod through simulated clicks, sneak-use, scrolling and its settings screen,
 * then checks the Rapier constraints, the saved coupling records, the client adjust mode and the
 * last chat message key that each step leaves. The helpers share TestHost's level, ship container
 * and players. link makes a weld with two clicks and returns the newest constraint, and record
 * finds the saved record for a ship.
 */
package dev.seldezo.tool;

import static dev.seldezo.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.seldezo.tool.client.CouplingAdjustModeStore;
import dev.seldezo.tool.client.CouplingSettingsScreen;
import dev.seldezo.tool.item.ModItems;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class CouplingRodTest {

    /**
     * New constraints are appended to the end of this list, which is why the tests read the last
     * entry or the index saved beforehand.
     */
    static List<GenericConstraintHandle> constraints() {
        return ((RapierPhysicsPipeline) SHIPS.physicsSystem().getPipeline()).constraints();
    }

    static ServerPlayer rodPlayer() {
        return holding(player(2), ModItems.COUPLING_ROD.get());
    }

    /**
     * The first click is on a's top face and the second on b's north face.
     */
    static GenericConstraintHandle link(ServerPlayer p, ServerSubLevel a, ServerSubLevel b) {
        click(p, face(p, a, Direction.UP));
        click(p, face(p, b, Direction.NORTH));
        return constraints().get(constraints().size() - 1);
    }

    /**
     * Returns the first saved record that involves the ship, or null if it has none.
     */
    static CouplingRecord record(ServerSubLevel a) {
        return CouplingSavedData.get(LEVEL).records().stream()
                .filter(r -> r.involves(a.getUniqueId())).findFirst().orElse(null);
    }

    @Test
    void twoClicksWeldTwoShipsAtTheSnappedAnchor() {
        ServerPlayer p = rodPlayer();
        ServerSubLevel a = ship("a", 0, 80, 0), b = ship("b", 6, 80, 0);
        // Adjust mode is switched off first so the test can see a finished weld switch it on.
        CouplingAdjustModeStore.setActive(false);
        int before = constraints().size();
        BlockHitResult centre = face(p, a, Direction.UP);
        Vec3 c = centre.getLocation();
        // The click lands (0.1, 0, -0.12) away from the face centre, yet the anchor comes out as
        // the centre, so the hit is snapped.
        click(p, new BlockHitResult(c.add(0.1, 0, -0.12), Direction.UP, centre.getBlockPos(), false));
        assertEquals("message.seldezo.coupling_first", lastMessage(p));
        click(p, face(p, b, Direction.NORTH));

        assertEquals(before + 1, constraints().size());
        GenericConstraintHandle h = constraints().get(before);
        // Every joint axis is locked, which makes a rigid weld, and contacts between the two ships
        // are off.
        assertEquals(EnumSet.allOf(ConstraintJointAxis.class), h.configuration().lockedAxes());
        assertFalse(h.isContactsEnabled());
        assertEquals(new Vector3d(c.x, c.y, c.z), h.configuration().anchorA());
        CouplingRecord r = record(a);
        assertEquals(b.getUniqueId(), r.shipB());
        assertEquals(new Vector3d(c.x, c.y, c.z), r.anchorA());
        assertTrue(CouplingAdjustModeStore.isActive());
        assertEquals("message.seldezo.coupling_linked", lastMessage(p));
    }

    @Test
    void secondClickRulesSameShipFirstGoneAndTimeout() {
        ServerPlayer p = rodPlayer();
        ServerSubLevel a = ship("a", 0, 80, 0), b = ship("b", 6, 80, 0), c = ship("c", 12, 80, 0);
        int before = constraints().size();
        click(p, face(p, a, Direction.UP));
        // Clicking the same ship twice is refused with same_ship, but the pending first click
        // stays, as the next step shows.
        click(p, face(p, a, Direction.EAST));
        assertEquals("message.seldezo.coupling_same_ship", lastMessage(p));
        SHIPS.remove(a.getUniqueId());
        // With ship a gone, the pending first click can no longer finish the link and is dropped.
        click(p, face(p, b, Direction.UP));
        assertEquals("message.seldezo.coupling_first_gone", lastMessage(p));

        // After that refusal a click starts a new link from scratch.
        click(p, face(p, b, Direction.UP));
        assertEquals("message.seldezo.coupling_first", lastMessage(p));
        // 601 ticks is past the pending-link timeout, so the click on c starts over instead of
        // linking.
        tick(601);
        click(p, face(p, c, Direction.UP));
        assertEquals("message.seldezo.coupling_first", lastMessage(p));
        // None of these refused or expired attempts created a constraint.
        assertEquals(before, constraints().size());
    }

    @Test
    void sneakUseUnlinksAWeldedShip() {
        ServerPlayer p = rodPlayer();
        ServerSubLevel a = ship("a", 0, 80, 0), b = ship("b", 6, 80, 0);
        GenericConstraintHandle h = link(p, a, b);
        p.setShiftKeyDown(true);
        // A sneaking click on either welded ship removes the weld; here it is ship b.
        click(p, face(p, b, Direction.UP));
        assertEquals("message.seldezo.coupling_unlinked", lastMessage(p));
        assertFalse(h.isValid());
        assertFalse(constraints().contains(h));
        assertNull(record(a));
        // Ship a has nothing left to unlink.
        click(p, face(p, a, Direction.UP));
        assertEquals("message.seldezo.coupling_none", lastMessage(p));
    }

    @Test
    void sneakUseInTheAirCancelsAHalfMadeLink() {
        ServerPlayer p = rodPlayer();
        ServerSubLevel a = ship("a", 0, 80, 0), b = ship("b", 6, 80, 0);
        // The screen is cleared so the test can see that a sneaking use in the air does not open
        // the settings screen.
        Minecraft.getInstance().screen = null;
        click(p, face(p, a, Direction.UP));
        p.setShiftKeyDown(true);
        use(p);
        assertEquals("message.seldezo.coupling_cancelled", lastMessage(p));
        assertNull(Minecraft.getInstance().screen);
        p.setShiftKeyDown(false);
        click(p, face(p, b, Direction.UP));
        assertEquals("message.seldezo.coupling_first", lastMessage(p));
    }

    @Test
    void settingsScreenSavesToTheRodAndTheTooltipShowsThem() {
        ServerPlayer p = rodPlayer();
        ItemStack rod = p.getMainHandItem();
        // Writes settings with grid 4, the toggle on and step 30; the checkbox press below turns
        // the toggle off.
        CouplingSettings.toStack(rod, new CouplingSettings(true, 4, true, 30));
        use(p);
        CouplingSettingsScreen s = assertInstanceOf(CouplingSettingsScreen.class, Minecraft.getInstance().screen);
        List<AbstractWidget> w = s.children();
        // The screen's children are indexed by position: 1 is the grid box, 2 the checkbox, 3 the
        // step box and 4 the save button.
        EditBox grid = (EditBox) w.get(1), step = (EditBox) w.get(3);
        assertEquals("4", grid.getValue());
        assertEquals("30", step.getValue());
        // The typed text "4x" still saves grid 4, and " 45 " is read as 45, as the saved settings
        // below show.
        grid.setValue("4x");
        step.setValue(" 45 ");
        ((Checkbox) w.get(2)).onPress();
        ((Button) w.get(4)).onPress();
        assertEquals(new CouplingSettings(true, 4, false, 45), CouplingSettings.fromStack(rod));
        assertNull(Minecraft.getInstance().screen);

        List<Component> tooltip = new ArrayList<>();
        rod.getItem().appendHoverText(rod, Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
        assertEquals("item.seldezo.coupling_rod.settings", tooltip.get(1).getKey());
        // The tooltip line passes grid as an integer and step as a double.
        assertArrayEquals(new Object[] {4, 45.0}, tooltip.get(1).getArgs());
    }

    @Test
    void scrollRotatesTheLastWeldAboutItsLocalX() {
        ServerPlayer p = rodPlayer();
        ServerSubLevel a = ship("a", 0, 80, 0), b = ship("b", 6, 80, 0);
        // This first weld uses other faces; the scroll below must leave its record alone.
        click(p, face(p, a, Direction.DOWN));
        click(p, face(p, b, Direction.SOUTH));
        CouplingRecord first = record(a);
        GenericConstraintHandle old = link(p, a, b);
        // The expected orientation is B's old one turned 15 degrees about its own x axis, because
        // the rotation is multiplied on the right.
        Quaterniond expected = new Quaterniond(old.configuration().orientationB())
                .mul(new Quaterniond().fromAxisAngleDeg(1, 0, 0, 15));
        // One scroll notch removes the newest weld and makes a fresh constraint with B turned by
        // 15 degrees.
        assertTrue(scroll(1));
        assertFalse(old.isValid());
        GenericConstraintHandle now = constraints().get(constraints().size() - 1);
        assertTrue(expected.equals(now.configuration().orientationB(), 1e-9));
        List<CouplingRecord> saved = CouplingSavedData.get(LEVEL).records().stream()
                .filter(r -> r.involves(a.getUniqueId())).toList();
        // The earlier record is unchanged and the second record holds the new orientation, while
        // orientation A is left as it was.
        assertEquals(first, saved.get(0));
        assertTrue(expected.equals(saved.get(1).orientation2(), 1e-9));
        assertEquals(old.configuration().orientationA(), now.configuration().orientationA());
    }
}
