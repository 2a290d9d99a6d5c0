package dev.seldezo.tool;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.seldezo.SeldeZo;
import dev.seldezo.tool.config.SeldeZoConfig;
import dev.seldezo.tool.network.CouplingNetworking;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * Server-side Coupling Rod actions: welding two ships together, unwelding,
 * rotating the last weld, and recreating saved welds after a reload.
 *
 * <p>Live constraints are tracked in {@link LiveCoupling}s by ship UUID; the
 * same welds are persisted in {@link CouplingSavedData} so
 * {@link #reloadForLevel} can rebuild them once both ships are loaded again.
 */
public final class CouplingActions {
    /** A {@link Pending} first click older than this no longer completes a link. */
    private static final long PENDING_TIMEOUT_TICKS = 600L;

    /** The first click of a two-click link: which ship, where, and until when. */
    private record Pending(UUID shipId, Vector3d anchor, Direction face, long expiresAtGameTime) {}

    /**
     * Keyed by player UUID; at most one half-made link per player, replaced by any click after it
     * expires.
     */
    private static final Map<UUID, Pending> PENDING = new HashMap<>();

    /**
     * A live weld: both anchors, orientations and the constraint handle, with
     * the ships referenced by UUID rather than as objects.
     */
    record LiveCoupling(UUID shipA, UUID shipB, Vector3d anchorA, Vector3d anchorB,
                                Quaterniond orientation1, Quaterniond orientation2,
                                GenericConstraintHandle handle) {

        /**
         * Assumes ship is one of the two ends; any UUID that is not shipA yields shipA.
         */
        UUID other(UUID ship) {
            return ship.equals(this.shipA) ? this.shipB : this.shipA;
        }
    }

    /**
     * Each weld is listed under both ship UUIDs, so one LiveCoupling object sits in two lists;
     * removal must clear both, compared by identity.
     */
    static final Map<UUID, List<LiveCoupling>> LIVE_BY_SHIP = new HashMap<>();

    /** Last weld placed, per player, so {@link #rotateLastPlaced} knows what to move. */
    private static final Map<UUID, LiveCoupling> LAST_PLACED = new HashMap<>();

    private CouplingActions() {}

    // ---- Linking ----------------------------------------------------------

    public static void link(ServerPlayer player, BlockPos hitBlock, Direction hitFace, Vec3 hitPos,
                            CouplingSettings settings) {
        if (!checkPermission(player)) return;
        ServerLevel level = player.serverLevel();
        ServerSubLevel subLevel = resolveSubLevel(level, hitBlock);
        if (subLevel == null) {
            player.displayClientMessage(Component.translatable("message.seldezo.not_looking"), true);
            return;
        }

        // A grid of one side point has nothing to snap to, so it counts as grid off.
        boolean useGrid = settings.gridSnap() && settings.gridSidePoints() > 1;
        boolean useEdges = settings.edgeSnap();
        // With both snaps off the raw hit position is used unchanged.
        Vec3 snapped = (!useGrid && !useEdges)
                ? hitPos
                : GridSnap.snap(hitBlock, hitFace, hitPos, settings.gridSidePoints(), useGrid, useEdges);
        Vector3d anchor = JOMLConversion.toJOML(snapped);

        Pending pending = PENDING.get(player.getUUID());
        // No pending first click, or it has expired: this click starts a new link.
        if (pending == null || pending.expiresAtGameTime() < level.getGameTime()) {
            // The expiry is game time plus 600 ticks; a click at game time 1000 stays valid
            // through game time 1600.
            PENDING.put(player.getUUID(), new Pending(subLevel.getUniqueId(), anchor, hitFace,
                    level.getGameTime() + PENDING_TIMEOUT_TICKS));
            // Starting a new link ends adjust mode for the previously placed weld.
            if (LAST_PLACED.remove(player.getUUID()) != null) {
                CouplingNetworking.setAdjustMode(player, false);
            }
            player.displayClientMessage(
                    Component.translatable("message.seldezo.coupling_first", ScaleActions.displayName(subLevel)),
                    true);
            return;
        }

        // Clicking the same ship twice keeps the pending click, so the player can still pick a
        // different second ship.
        if (pending.shipId().equals(subLevel.getUniqueId())) {
            player.displayClientMessage(Component.translatable("message.seldezo.coupling_same_ship"), true);
            return;
        }

        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        // The first ship may have been removed or unloaded while the second click was pending; the
        // stale pending entry is then discarded.
        if (!(container.getSubLevel(pending.shipId()) instanceof ServerSubLevel other) || other.isRemoved()) {
            PENDING.remove(player.getUUID());
            player.displayClientMessage(Component.translatable("message.seldezo.coupling_first_gone"), true);
            return;
        }
        // Removed before the constraint is made, so a failure while creating it cannot leave the
        // old first click to be reused.
        PENDING.remove(player.getUUID());

        LiveCoupling placed = createConstraint(level, container, other, subLevel, pending.anchor(), anchor, pending.face(),
                hitFace);
        if (placed != null) {
            LAST_PLACED.put(player.getUUID(), placed);
            CouplingNetworking.setAdjustMode(player, true);
        }
        // Marked dirty even when no weld was placed.
        WeldDebugPublisher.markDirty(level);
        player.displayClientMessage(Component.translatable("message.seldezo.coupling_linked",
                ScaleActions.displayName(other), ScaleActions.displayName(subLevel)), true);
    }

    /** Clears the player's half-made link, if there is one. */
    public static void cancelPending(ServerPlayer player) {
        Pending removed = PENDING.remove(player.getUUID());
        if (removed != null) {
            player.displayClientMessage(Component.translatable("message.seldezo.coupling_cancelled"), true);
        }
    }

    // ---- Unlinking --------------------------------------------------------

    public static void unlink(ServerPlayer player, BlockPos hitBlock) {
        if (!checkPermission(player)) return;
        ServerLevel level = player.serverLevel();
        ServerSubLevel subLevel = resolveSubLevel(level, hitBlock);
        if (subLevel == null) {
            player.displayClientMessage(Component.translatable("message.seldezo.not_looking"), true);
            return;
        }

        UUID shipId = subLevel.getUniqueId();
        // Removing the ship's own list first means the loop below only has to clean the other
        // side's lists.
        List<LiveCoupling> live = LIVE_BY_SHIP.remove(shipId);
        if (live == null || live.isEmpty()) {
            player.displayClientMessage(Component.translatable("message.seldezo.coupling_none"), true);
            return;
        }

        // Handles may already be invalid, such as when the physics side has dropped them, so each
        // is checked before removal.
        for (LiveCoupling coupling : live) {
            if (coupling.handle().isValid()) {
                coupling.handle().remove();
            }
            List<LiveCoupling> otherSide = LIVE_BY_SHIP.get(coupling.other(shipId));
            if (otherSide != null) {
                otherSide.removeIf(c -> c == coupling);
            }
            // Any player whose last weld was this one loses it, so a later rotate reports no
            // recent weld.
            LAST_PLACED.values().removeIf(c -> c == coupling);
        }
        // Saved records are removed by ship, so records with no live counterpart are cleared as
        // well.
        CouplingSavedData.get(level).removeInvolving(shipId);
        WeldDebugPublisher.markDirty(level);

        player.displayClientMessage(Component.translatable("message.seldezo.coupling_unlinked",
                ScaleActions.displayName(subLevel)), true);
    }

    // ---- Persistence -----------------------------------------------------

    /**
     * Recreates every saved weld whose two ships are both loaded and that is
     * not live yet. Returns whether any weld is still waiting on a ship.
     *
     * <p>On the final attempt, welds whose ships are still missing are dropped
     * instead of left pending. Welds that fail to recreate are always dropped.
     */
    static boolean reloadForLevel(Level level, SubLevelContainer container, boolean finalAttempt) {
        // Only server levels hold welds; other levels report nothing pending.
        if (!(level instanceof ServerLevel serverLevel) || !(container instanceof ServerSubLevelContainer serverContainer)) {
            return false;
        }
        CouplingSavedData data = CouplingSavedData.get(serverLevel);
        boolean changed = false;
        boolean stillPending = false;

        List<CouplingRecord> stale = new ArrayList<>();
        // Iterates a copy; stale records are removed only after the loop.
        for (CouplingRecord record : List.copyOf(data.records())) {
            // Makes repeated calls safe as more ships load: welds already rebuilt are skipped, not
            // duplicated.
            if (isAlreadyLive(record)) continue;

            // Both ships must be present and not removed; one missing end is enough to wait or
            // drop.
            if (!(container.getSubLevel(record.shipA()) instanceof ServerSubLevel a) || a.isRemoved()
                    || !(container.getSubLevel(record.shipB()) instanceof ServerSubLevel b) || b.isRemoved()) {
                if (finalAttempt) {
                    // Loading is over and a ship still isn't here: the weld is gone.
                    SeldeZo.LOGGER.warn(
                            "[Scale Tool] Dropping a Coupling Rod weld involving ships {} / {} - one of them never reappeared after the level finished loading.",
                            record.shipA(), record.shipB());
                    stale.add(record);
                } else {
                    stillPending = true;
                }
                continue;
            }

            // A failure here is logged and drops only this record; the other records still load.
            try {
                addLiveConstraint(serverContainer, a, b, record.anchorA(), record.anchorB(),
                        record.orientation1(), record.orientation2());
            } catch (Exception exception) {
                SeldeZo.LOGGER.warn(
                        "[Scale Tool] Dropping a Coupling Rod weld between {} and {} - it failed to recreate ({}). Likely saved before an anchor-handling fix; just re-weld it.",
                        ScaleActions.displayName(a), ScaleActions.displayName(b), exception.getMessage());
                stale.add(record);
            }
        }
        for (CouplingRecord record : stale) {
            data.records().remove(record);
            changed = true;
        }
        if (changed) {
            data.setDirty();
        }
        return stillPending;
    }

    /**
     * Checks one direction only; correct because addLiveConstraint lists each weld under both
     * ships. Anchors are compared too, so a second weld between the same ships is its own.
     */
    private static boolean isAlreadyLive(CouplingRecord record) {
        List<LiveCoupling> live = LIVE_BY_SHIP.get(record.shipA());
        return live != null && live.stream().anyMatch(c -> c.other(record.shipA()).equals(record.shipB())
                && c.anchorA().equals(record.anchorA()) && c.anchorB().equals(record.anchorB()));
    }

    // ---- Constraint plumbing ---------------------------------------------

    /**
     * Places a new weld between two clicked faces and saves it.
     * Returns the placed weld so the second-click path can mark it "just placed".
     */
    private static LiveCoupling createConstraint(ServerLevel level, ServerSubLevelContainer container,
                                                 ServerSubLevel a, ServerSubLevel b,
                                                 Vector3d anchorA, Vector3d anchorB,
                                                 Direction faceA, Direction faceB) {
        // orientation1 keeps the outward normal of face A; orientation2 flips face B's.
        Quaterniond orientation1 = FaceFrame.local(faceA, false);
        // The second frame's normal is flipped so both frames point the same way across the gap.
        Quaterniond orientation2 = FaceFrame.local(faceB, true);

        LiveCoupling placed = addLiveConstraint(container, a, b, anchorA, anchorB, orientation1, orientation2);
        // Saved after the live constraint succeeds, so a throw while adding leaves no saved
        // record.
        CouplingSavedData.get(level).add(new CouplingRecord(a.getUniqueId(), b.getUniqueId(),
                anchorA, anchorB, orientation1, orientation2));
        return placed;
    }

    private static LiveCoupling addLiveConstraint(ServerSubLevelContainer container,
                                                  ServerSubLevel a, ServerSubLevel b,
                                                  Vector3d anchorA, Vector3d anchorB,
                                                  Quaterniond orientation1, Quaterniond orientation2) {
        // The plot is grown before the constraint is added so that both anchors lie inside their
        // ship's plot.
        ensureAnchorInPlot(a, anchorA);
        ensureAnchorInPlot(b, anchorB);

        PhysicsPipeline pipeline = container.physicsSystem().getPipeline();
        // Every joint axis is locked, which makes the constraint a rigid weld rather than a hinge
        // or slider.
        GenericConstraintHandle handle = pipeline.addConstraint(a, b,
                new GenericConstraintConfiguration(anchorA, anchorB, orientation1, orientation2,
                        EnumSet.allOf(ConstraintJointAxis.class)));
        // Welded ships don't collide with each other.
        handle.setContactsEnabled(false);

        // Anchors and orientations are copied so later changes to the caller's vectors cannot move
        // the stored weld.
        LiveCoupling coupling = new LiveCoupling(a.getUniqueId(), b.getUniqueId(),
                new Vector3d(anchorA), new Vector3d(anchorB),
                new Quaterniond(orientation1), new Quaterniond(orientation2), handle);
        // Both ends get the same object; identity removal elsewhere depends on that.
        LIVE_BY_SHIP.computeIfAbsent(a.getUniqueId(), k -> new ArrayList<>()).add(coupling);
        LIVE_BY_SHIP.computeIfAbsent(b.getUniqueId(), k -> new ArrayList<>()).add(coupling);
        return coupling;
    }

    /**
     * Every ship connected to {@code start} through welds, {@code start}
     * included. Walks the saved welds rather than the live handles.
     */
    public static LinkedHashSet<UUID> weldedGroup(ServerLevel level, UUID start) {
        LinkedHashSet<UUID> found = new LinkedHashSet<>();
        ArrayDeque<UUID> frontier = new ArrayDeque<>();
        List<CouplingRecord> records = CouplingSavedData.get(level).records();
        frontier.add(start);
        while (!frontier.isEmpty()) {
            UUID current = frontier.poll();
            // A ship reached twice, as through a weld cycle or duplicate records, is expanded only
            // once.
            if (!found.add(current)) continue;
            // Each expansion scans every record, so the cost is ships in the group times record
            // count.
            for (CouplingRecord record : records) {
                if (record.shipA().equals(current)) {
                    frontier.add(record.shipB());
                } else if (record.shipB().equals(current)) {
                    frontier.add(record.shipA());
                }
            }
        }
        return found;
    }

    /** Welds with both ends inside {@code ships}. */
    public static List<CouplingRecord> couplingsWithin(ServerLevel level, Set<UUID> ships) {
        List<CouplingRecord> internal = new ArrayList<>();
        for (CouplingRecord record : CouplingSavedData.get(level).records()) {
            if (ships.contains(record.shipA()) && ships.contains(record.shipB())) {
                internal.add(record);
            }
        }
        return internal;
    }

    /**
     * Welds two ships with the given anchors and orientations and saves the
     * weld - the placement {@link #link} performs on a second click, without
     * the raycast.
     */
    public static void weld(ServerLevel level, ServerSubLevel a, ServerSubLevel b,
                            Vector3d anchorA, Vector3d anchorB, Quaterniond orientation1, Quaterniond orientation2) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        // With no container nothing is welded or saved.
        if (container == null) return;
        addLiveConstraint(container, a, b, anchorA, anchorB, orientation1, orientation2);
        CouplingSavedData.get(level).add(new CouplingRecord(a.getUniqueId(), b.getUniqueId(),
                anchorA, anchorB, orientation1, orientation2));
        WeldDebugPublisher.markDirty(level);
    }

    // ---- Rotate-on-the-spot ----------------------------------------------

    /**
     * Rotates the last weld {@code player} placed by {@code degrees} about its
     * connection frame's X axis (the face normal).
     *
     * <p>The rotation is applied by removing the constraint and recreating it
     * with a rotated {@code orientation2}; the saved record is updated to match.
     */
    public static void rotateLastPlaced(ServerPlayer player, double degrees) {
        if (!checkPermission(player)) return;
        // A zero rotation would rebuild the constraint for no change.
        if (degrees == 0.0) return;
        LiveCoupling coupling = LAST_PLACED.get(player.getUUID());
        if (coupling == null || !coupling.handle().isValid()) {
            player.displayClientMessage(Component.translatable("message.seldezo.coupling_no_recent"), true);
            return;
        }

        ServerLevel level = player.serverLevel();
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) return;
        if (!(container.getSubLevel(coupling.shipA()) instanceof ServerSubLevel a) || a.isRemoved()) return;
        if (!(container.getSubLevel(coupling.shipB()) instanceof ServerSubLevel b) || b.isRemoved()) return;

        // Right-multiplying rotates about the frame's own local X axis.
        Quaterniond delta = new Quaterniond().fromAxisAngleRad(1, 0, 0, Math.toRadians(degrees));
        // Example: a 90 degree step turns orientation2 a quarter turn about its own face normal;
        // orientation1 is left alone.
        Quaterniond newOrientation2 = new Quaterniond(coupling.orientation2()).mul(delta);
        Vector3d anchorA = new Vector3d(coupling.anchorA());
        Vector3d anchorB = new Vector3d(coupling.anchorB());
        Quaterniond orientation1 = new Quaterniond(coupling.orientation1());
        UUID shipA = coupling.shipA();
        UUID shipB = coupling.shipB();

        // The old constraint is removed and dropped from both lists before the replacement is
        // added, so the two never coexist in the indexes.
        coupling.handle().remove();
        List<LiveCoupling> listA = LIVE_BY_SHIP.get(shipA);
        if (listA != null) listA.removeIf(x -> x == coupling);
        List<LiveCoupling> listB = LIVE_BY_SHIP.get(shipB);
        if (listB != null) listB.removeIf(x -> x == coupling);
        LAST_PLACED.values().removeIf(x -> x == coupling);

        LiveCoupling replacement = addLiveConstraint(container, a, b, anchorA, anchorB, orientation1, newOrientation2);
        LAST_PLACED.put(player.getUUID(), replacement);
        // Only orientation2 changed, so rewrite the saved record with the new rotation.
        CouplingSavedData data = CouplingSavedData.get(level);
        // Only the record of this weld (same ships, anchors and frames) is rewritten; another weld
        // between the same ships keeps its own.
        CouplingRecord before = new CouplingRecord(shipA, shipB, anchorA, anchorB, orientation1, coupling.orientation2());
        for (int i = 0; i < data.records().size(); i++) {
            CouplingRecord old = data.records().get(i);
            if (old.equals(before)) {
                data.records().set(i, new CouplingRecord(shipA, shipB, anchorA, anchorB, orientation1, newOrientation2));
                data.setDirty();
                break;
            }
        }
        WeldDebugPublisher.markDirty(level);
    }

    // ---- Debug overlay ---------------------------------------------------

    /** A live weld for the overlay: both ends already in world space. */
    public record WeldEndpoint(UUID shipA, UUID shipB, Vector3d worldA, Vector3d worldB) {}

    /**
     * Snapshot of every live weld as world-space endpoints. A weld missing
     * either ship is skipped.
     */
    public static List<WeldEndpoint> liveEndpoints(ServerLevel level) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) return List.of();
        // Each weld appears under both ships; the set stops it being emitted twice.
        Set<LiveCoupling> seen = new HashSet<>();
        List<WeldEndpoint> out = new ArrayList<>();
        for (List<LiveCoupling> list : LIVE_BY_SHIP.values()) {
            for (LiveCoupling c : list) {
                if (!seen.add(c)) continue;
                if (!(container.getSubLevel(c.shipA()) instanceof ServerSubLevel a) || a.isRemoved()) continue;
                if (!(container.getSubLevel(c.shipB()) instanceof ServerSubLevel b) || b.isRemoved()) continue;
                // Anchors are plot-local; the ship's logical pose maps them to world space.
                Vector3d wa = a.logicalPose().transformPosition(c.anchorA(), new Vector3d());
                Vector3d wb = b.logicalPose().transformPosition(c.anchorB(), new Vector3d());
                out.add(new WeldEndpoint(c.shipA(), c.shipB(), wa, wb));
            }
        }
        return out;
    }

    /** Grows the ship's plot, if needed, so it contains the anchor's block. */
    private static void ensureAnchorInPlot(ServerSubLevel subLevel, Vector3d anchor) {
        subLevel.getPlot().expandIfNecessary(BlockPos.containing(anchor.x, anchor.y, anchor.z));
    }

    private static ServerSubLevel resolveSubLevel(ServerLevel level, BlockPos hitBlock) {
        // Blocks outside any sub-level, client sub-levels and removed ones all resolve to null.
        if (!(Sable.HELPER.getContaining(level, hitBlock) instanceof ServerSubLevel subLevel)
                || subLevel.isRemoved()) {
            return null;
        }
        return subLevel;
    }

    private static boolean checkPermission(ServerPlayer player) {
        // The required level is read from config on every call, so changes apply without a
        // restart.
        if (player.hasPermissions(SeldeZoConfig.PERMISSION_LEVEL.get())) {
            return true;
        }
        player.displayClientMessage(Component.translatable("message.seldezo.no_permission"), true);
        return false;
    }
}
