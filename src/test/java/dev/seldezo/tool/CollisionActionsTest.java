/*
 * Checks that contacts on constraints made by the coupling rod and the hydraulic piston are
 * switched off again on a 20-tick cycle, while a constraint whose link was removed is left alone.
 */
package dev.seldezo.tool;

import static dev.seldezo.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.seldezo.tool.item.ModItems;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

class CollisionActionsTest {

    /**
     * Clicks the top of a, then the bottom of b, with the given item, and returns the newest
     * constraint in the pipeline's list.
     */
    static GenericConstraintHandle link(ServerPlayer p, Item item, ServerSubLevel a, ServerSubLevel b) {
        holding(p, item);
        click(p, face(p, a, Direction.UP));
        click(p, face(p, b, Direction.DOWN));
        List<GenericConstraintHandle> all = ((RapierPhysicsPipeline) SHIPS.physicsSystem().getPipeline()).constraints();
        return all.get(all.size() - 1);
    }

    @Test
    void contactsSwitchedBackOnAreTurnedOffEvery20Ticks() {
        ServerPlayer p = player(2);
        GenericConstraintHandle weld = link(p, ModItems.COUPLING_ROD.get(), ship("a", 0, 80, 0), ship("b", 6, 80, 0));
        GenericConstraintHandle piston = link(p, ModItems.HYDRAULIC_PISTON.get(), ship("c", 0, 90, 0), ship("d", 6, 90, 0));
        ServerSubLevel e = ship("e", 0, 100, 0);
        GenericConstraintHandle unlinked = link(p, ModItems.COUPLING_ROD.get(), e, ship("f", 6, 100, 0));
        p.setShiftKeyDown(true);
        // A sneaking click on ship e removes its weld, so the handle is no longer valid.
        click(p, face(p, e, Direction.UP));
        assertFalse(unlinked.isValid());

        // Advances to the next multiple of 20 server ticks; at tick count 47, for example, it runs
        // 13 ticks to reach 60.
        tick(20 - SERVER.getTickCount() % 20);
        for (GenericConstraintHandle h : List.of(weld, piston, unlinked)) h.setContactsEnabled(true);
        // After 19 ticks contacts are still on; the 20th tick switches them off for live links
        // only.
        tick(19);
        assertTrue(weld.isContactsEnabled());
        tick(1);
        assertFalse(weld.isContactsEnabled());
        assertFalse(piston.isContactsEnabled());
        assertTrue(unlinked.isContactsEnabled());
    }
}
