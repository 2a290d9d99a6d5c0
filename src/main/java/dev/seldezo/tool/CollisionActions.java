package dev.seldezo.tool;

import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

/** Keeps contacts off between ships that are welded or joined by a piston. */
public final class CollisionActions {

    private CollisionActions() {}

    /** Switches contacts off again on every valid weld and piston handle of ships in this level. */
    public static void reconcileAllDisabled(ServerLevel level) {
        // Both live maps span every level. Only ships found in this level's container are handled
        // here.
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        // A level with no Sable container has no ships, so there is nothing to reconcile.
        if (container == null) return;
        for (Map.Entry<UUID, List<CouplingActions.LiveCoupling>> entry : CouplingActions.LIVE_BY_SHIP.entrySet()) {
            if (container.getSubLevel(entry.getKey()) == null) continue;
            entry.getValue().forEach(coupling -> disableContacts(coupling.handle()));
        }
        for (Map.Entry<UUID, List<HydraulicActions.LivePiston>> entry : HydraulicActions.LIVE_BY_SHIP.entrySet()) {
            if (container.getSubLevel(entry.getKey()) == null) continue;
            entry.getValue().forEach(piston -> disableContacts(piston.state().handle));
        }
    }

    private static void disableContacts(GenericConstraintHandle handle) {
        // Handles that are no longer valid are skipped rather than touched.
        if (handle.isValid()) handle.setContactsEnabled(false);
    }
}
