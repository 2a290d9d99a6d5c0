package dev.seldezo.tool;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.seldezo.SeldeZo;
import dev.seldezo.tool.config.SeldeZoConfig;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * Hydraulic Piston: a weld between two sub-levels that leaves the local-X (slide) axis
 * free, limited to a travel range and driven by a motor. The {@link GenericConstraintHandle}s
 * are kept in {@link #LIVE_BY_SHIP}, so the wand HUD can read the motor target, adjust it,
 * and apply new {@link HydraulicSettings} to a running piston without rebuilding the constraint.
 *
 * <p>The motor is driven by polling on the level tick. Persistence is via {@link HydraulicSavedData}.
 */
public final class HydraulicActions {

    /** How long a half-made Hydraulic Piston link (first click) stays valid, ~30 s. */
    private static final long PENDING_TIMEOUT_TICKS = 20L * 30L;

    /** Reach used to find the ship the player is looking at. */
    private static final double LOOK_DISTANCE = 100.0;

    /** Motor/stop axis: the constraint frames' local X, along which the piston slides. */
    private static final ConstraintJointAxis SLIDE_AXIS = ConstraintJointAxis.LINEAR_X;

    private static final Map<UUID, Pending> PENDING = new HashMap<>();

    /**
     * The live pistons each ship takes part in, keyed by ship, each entry naming the ship
     * at the other end.
     */
    static final Map<UUID, List<LivePiston>> LIVE_BY_SHIP = new HashMap<>();

    /**
     * The ship a player last opened the HUD on, pinned so a following apply or remove
     * can't land on a ship the player isn't looking at anymore.
     * Consumed on use (read + remove).
     */
    private static final Map<UUID, UUID> EDITING_SHIP = new HashMap<>();

    private HydraulicActions() {
    }

    private record Pending(UUID shipId, Vector3d anchor, Direction face, BlockPos hitBlock, long expiresAtGameTime) {
    }

    /** An in-world piston insertion: one shared {@link PistonState} referenced from both ships' lists. */
    record LivePiston(UUID otherShip, PistonState state) {
    }

    /** One living piston: its constraint handle and its current record. */
    static final class PistonState {
        final GenericConstraintHandle handle;
        /** The live record; its {@code extension()} is the current slider position. */
        HydraulicRecord record;
        /** The target redstone last gave, so a target set by hand stands until that changes. */
        double redstoneTarget;

        PistonState(GenericConstraintHandle handle, HydraulicRecord record) {
            this.handle = handle;
            this.record = record;
            this.redstoneTarget = record.target();
        }
    }

    // ==========================================================
    // Creation
    // ==========================================================

    /**
     * Link click. The first click records a pending Hydraulic Piston endpoint; a second
     * click on another ship before the timeout creates the constraint, snaps the ships
     * flush at the anchors, and persists a record.
     */
    public static void link(ServerPlayer player, BlockPos hitBlock, Direction hitFace, Vec3 hitPos,
                            HydraulicSettings settings) {
        if (!checkPermission(player)) return;

        ServerLevel level = player.serverLevel();
        ServerSubLevel clicked = resolveSubLevel(level, hitBlock);
        if (clicked == null) {
            player.displayClientMessage(Component.translatable("message.seldezo.not_looking"), true);
            return;
        }

        // A grid needs at least 2 points per side to snap. A value of 1 or less leaves grid
        // snapping off.
        boolean gridActive = settings.gridSnap() && settings.gridSidePoints() > 1;
        boolean edgeActive = settings.edgeSnap();
        // Snap the anchor when grid or edge snapping is on.
        Vec3 snappedVec = (gridActive || edgeActive)
                ? GridSnap.snap(hitBlock, hitFace, hitPos, settings.gridSidePoints(), gridActive, edgeActive)
                : hitPos;
        Vector3d anchor = JOMLConversion.toJOML(snappedVec);

        Pending pending = PENDING.get(player.getUUID());
        // A stale first click counts as no first click: this click starts a fresh pending link
        // instead of completing the old one.
        if (pending == null || pending.expiresAtGameTime() < level.getGameTime()) {
            PENDING.put(player.getUUID(), new Pending(clicked.getUniqueId(), anchor, hitFace, hitBlock,
                    level.getGameTime() + PENDING_TIMEOUT_TICKS));
            player.displayClientMessage(Component.translatable("message.seldezo.hydraulic_first",
                    ScaleActions.displayName(clicked)), true);
            return;
        }
        if (pending.shipId().equals(clicked.getUniqueId())) {
            player.displayClientMessage(Component.translatable("message.seldezo.coupling_same_ship"), true);
            return;
        }
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        // The first ship may have been removed since the first click. In that case the pending
        // link is dropped rather than kept.
        if (!(container.getSubLevel(pending.shipId()) instanceof ServerSubLevel first) || first.isRemoved()) {
            PENDING.remove(player.getUUID());
            player.displayClientMessage(Component.translatable("message.seldezo.coupling_first_gone"), true);
            return;
        }
        // The pending entry is cleared before creating the piston, so the next click starts a new
        // link.
        PENDING.remove(player.getUUID());
        createConstraint(level, container, first, clicked, pending.anchor(), anchor, pending.face(), settings,
                pending.hitBlock(), hitBlock);
        player.displayClientMessage(Component.translatable("message.seldezo.hydraulic_linked",
                ScaleActions.displayName(first), ScaleActions.displayName(clicked)), true);
    }

    /** Clears a pending link; harmless if none. */
    public static void cancelPending(ServerPlayer player) {
        if (PENDING.remove(player.getUUID()) != null) {
            player.displayClientMessage(Component.translatable("message.seldezo.hydraulic_cancelled"), true);
        }
    }

    /** Removes every piston on the clicked ship. */
    public static void unlink(ServerPlayer player, BlockPos hitBlock) {
        if (!checkPermission(player)) return;
        ServerLevel level = player.serverLevel();
        ServerSubLevel subLevel = resolveSubLevel(level, hitBlock);
        if (subLevel == null) {
            player.displayClientMessage(Component.translatable("message.seldezo.not_looking"), true);
            return;
        }
        removePistonsOn(level, subLevel.getUniqueId());
        player.displayClientMessage(Component.translatable("message.seldezo.hydraulic_unlinked",
                ScaleActions.displayName(subLevel)), true);
    }

    // ==========================================================
    // Adjust (custom mode) and live editing
    // ==========================================================

    /**
     * Nudges the motor target of the viewed ship's latest piston by one step
     * ({@link SeldeZoConfig#HYDRAULIC_STEP}, or the shift step with {@code coarse}),
     * clamped to the configured range, and persists it.
     */
    public static void adjust(ServerPlayer player, int direction, boolean coarse) {
        if (!checkPermission(player)) return;
        if (direction == 0) return;
        ServerLevel level = player.serverLevel();
        PistonState state = pistonOn(resolveViewedSubLevel(player));
        if (state == null || !state.handle.isValid()) return;
        HydraulicSettings s = state.record.settings();
        double base = coarse ? SeldeZoConfig.HYDRAULIC_SHIFT_STEP.get() : SeldeZoConfig.HYDRAULIC_STEP.get();
        // The new target is clamped into the range after sorting min and max. A step past either
        // end stops at that end.
        double newTarget = Mth.clamp(state.record.target() + base * direction,
                Math.min(s.minExtend(), s.maxExtend()), Math.max(s.minExtend(), s.maxExtend()));
        // Nothing is persisted when the clamp leaves the target where it was, for example when it
        // is already at the end of the range.
        if (newTarget == state.record.target()) return;
        HydraulicRecord old = state.record;
        state.record = old.withTravel(old.extension(), newTarget);
        HydraulicSavedData.get(level).replace(old, state.record);
    }

    /**
     * Drives every live piston of the level one tick. When it changes, redstone at either anchor
     * block sets the target to the extended end of the range, otherwise to 0 clamped into the
     * range; the slider then moves toward the target at the configured speed until it reaches it.
     */
    public static void tickAll(ServerLevel level) {
        // A piston is listed under both of its ships and shares one PistonState, so the set
        // removes the duplicate and each piston is driven once per tick.
        Set<PistonState> seen = new HashSet<>();
        for (List<LivePiston> list : LIVE_BY_SHIP.values())
            for (LivePiston p : list) seen.add(p.state());
        if (!loggedTickOnce && !seen.isEmpty()) {
            loggedTickOnce = true;
            SeldeZo.LOGGER.info("[PISTON-DEBUG] tickAll fired with {} live piston(s) - polling every server tick from now on.", seen.size());
        }
        // Saved data is looked up lazily, so a tick where no piston changes never touches it.
        HydraulicSavedData data = null;
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        for (PistonState state : seen) {
            if (!state.handle.isValid()) continue;
            // A piston is driven in its own ships' level only, where its anchors' redstone is read.
            if (container == null || container.getSubLevel(state.record.shipA()) == null) continue;
            // Either anchor block being powered extends the piston.
            boolean powered = isAnchorPowered(level, state.record.hitBlockA())
                    || isAnchorPowered(level, state.record.hitBlockB());
            HydraulicSettings settings = state.record.settings();
            double rangeMin = Math.min(settings.minExtend(), settings.maxExtend());
            double rangeMax = Math.max(settings.minExtend(), settings.maxExtend());
            // Unpowered, the target falls back to 0 clamped into the range. For example, a range
            // of 2..5 gives 2, and a range of -3..4 gives 0.
            double redstoneTarget = powered
                    ? rangeMax
                    : Mth.clamp(0.0, rangeMin, rangeMax);
            // The record is only rewritten and persisted when the redstone target changes. This
            // keeps a target set by hand until then, and saved data from being replaced every tick
            // while the power state holds steady.
            if (state.redstoneTarget != redstoneTarget) {
                state.redstoneTarget = redstoneTarget;
                HydraulicRecord old = state.record;
                state.record = old.withTravel(old.extension(), redstoneTarget);
                if (data == null) data = HydraulicSavedData.get(level);
                data.replace(old, state.record);
            }
            // Step toward the target by speed / 20 per tick, landing exactly on it.
            HydraulicRecord record = state.record;
            // Signed distance left to travel; positive when the slider still has to extend and
            // negative when it has to retract.
            double remaining = record.target() - record.extension();
            if (Math.abs(remaining) < 1e-6) continue;
            // A speed of zero or less is raised to 0.01 so the slider always creeps toward its
            // target and never stops short.
            double speed = Math.max(record.settings().speed(), 0.01);
            // Per-tick step at 20 ticks per second. For example, a speed of 2.0 gives 0.1 per
            // tick, so a travel of 1.0 takes 10 ticks.
            double step = speed / 20.0;
            // When the remaining distance is within one step, the slider lands exactly on the
            // target instead of overshooting and oscillating around it.
            double next = Math.abs(remaining) <= step
                    ? record.target()
                    : record.extension() + Math.copySign(step, remaining);

            // driveMotor swaps state.record, so the saved entry is found by the record read above.
            driveMotor(state, next);
            if (data == null) data = HydraulicSavedData.get(level);
            data.replace(record, state.record);
        }
    }

    private static boolean loggedTickOnce = false;

    private static boolean loggedRedstoneOnce = false;
    /**
     * The last seen power state per position. It is used only to log changes and grows with every
     * anchor position polled.
     */
    private static final Map<BlockPos, Boolean> lastPowered = new HashMap<>();

    /**
     * Whether the anchor block receives redstone power, directly or from any neighbour.
     * Logs the first poll and every change of state per position.
     */
    private static boolean isAnchorPowered(ServerLevel level, BlockPos pos) {
        boolean powered = level.getBestNeighborSignal(pos) > 0
                || level.getDirectSignalTo(pos) > 0;
        if (!powered) {
            // This is a further check of each neighbour's signal toward the anchor. It runs only
            // when neither the best-neighbour nor the direct signal reports power.
            for (var dir : Direction.values()) {
                if (level.getSignal(pos.relative(dir), dir) > 0) {
                    powered = true;
                    break;
                }
            }
        }
        if (!loggedRedstoneOnce) {
            loggedRedstoneOnce = true;
            SeldeZo.LOGGER.info("[PISTON-DEBUG] Redstone polling is live. First poll: pos={} block={} powered={}",
                    pos, level.getBlockState(pos), powered);
        }
        Boolean prev = lastPowered.put(pos, powered);
        if (prev == null || prev != powered) {
            SeldeZo.LOGGER.info("[PISTON-DEBUG] Redstone {} at pos={} block={} (best={}, direct={})",
                    powered ? "ON " : "off", pos, level.getBlockState(pos),
                    level.getBestNeighborSignal(pos),
                    level.getDirectSignalTo(pos));
        }
        return powered;
    }

    private static PistonState pistonOn(ServerSubLevel subLevel) {
        if (subLevel == null) return null;
        List<LivePiston> list = LIVE_BY_SHIP.get(subLevel.getUniqueId());
        // When a ship takes part in several pistons, the most recently added one is used.
        return (list == null || list.isEmpty()) ? null : list.get(list.size() - 1).state();
    }

    /** Settings of the piston the player is looking at, for opening the HUD pre-filled. */
    public static HydraulicSettings settingsOfViewed(ServerPlayer player) {
        var viewed = resolveViewedSubLevel(player);
        PistonState s = pistonOn(viewed);
        SeldeZo.LOGGER.info("[PISTON-DEBUG] settingsOfViewed: player={} viewedShip={} pistonFound={}",
                player.getGameProfile().getName(),
                viewed == null ? "null" : viewed.getUniqueId(),
                s != null);
        if (s == null) return null;
        // Pin the ship we're reading so a subsequent apply or remove targets it even if the
        // player looks elsewhere. Cleared when consumed.
        EDITING_SHIP.put(player.getUUID(), viewed.getUniqueId());
        SeldeZo.LOGGER.info("[PISTON-DEBUG]   -> pinned ship {} as editing target", viewed.getUniqueId());
        return s.record.settings();
    }

    /** Current motor target, {@code 0} when looking at no piston. */
    public static double targetOfViewed(ServerPlayer player) {
        PistonState s = pistonOn(resolveViewedSubLevel(player));
        return s == null ? 0 : s.record.target();
    }

    /**
     * Resolves the ship chosen for an apply or remove: first the one the HUD was opened on
     * (pinned in {@link #EDITING_SHIP}), falling back to a fresh viewed lookup.
     * Consumes the pin so the next interaction can't reuse a stale target.
     */
    private static ServerSubLevel resolveEditedSubLevel(ServerPlayer player) {
        // The pin is removed whether or not it still resolves, so it is used at most once.
        UUID pinned = EDITING_SHIP.remove(player.getUUID());
        if (pinned != null) {
            ServerLevel level = player.serverLevel();
            var container = SubLevelContainer.getContainer(level);
            if (container != null
                    && container.getSubLevel(pinned) instanceof ServerSubLevel ss
                    && !ss.isRemoved()) {
                return ss;
            }
        }
        return resolveViewedSubLevel(player);
    }

    /**
     * Applies new settings and a new motor target to the edited piston in place, updating
     * its limits without rebuilding the constraint; the current {@code extension} is kept.
     */
    public static void applyToViewed(ServerPlayer player, HydraulicSettings settings, double target) {
        if (!checkPermission(player)) return;
        ServerLevel level = player.serverLevel();
        PistonState state = pistonOn(resolveEditedSubLevel(player));
        if (state == null || !state.handle.isValid()) return;
        // Settings are sanitised before their range is used for clamping and limits.
        HydraulicSettings clean = settings.sanitised();
        double rangeMin = Math.min(clean.minExtend(), clean.maxExtend());
        double rangeMax = Math.max(clean.minExtend(), clean.maxExtend());
        // `target` is the motor's goal; `extension` is the live position, which the tick
        // loop moves toward the target, so it is left unchanged here.
        HydraulicRecord old = state.record;
        state.record = old
                .withSettings(clean)
                .withTravel(old.extension(), Mth.clamp(target, rangeMin, rangeMax));
        // The limits are updated on the existing handle, and the motor is left to the tick loop.
        // The extension is not reset.
        applyLimits(state);
        HydraulicSavedData.get(level).replace(old, state.record);
        player.displayClientMessage(Component.translatable("message.seldezo.hydraulic_updated"), true);
    }

    /** Removes the pistons on the edited ship from the wand HUD. */
    public static void removeViewed(ServerPlayer player) {
        if (!checkPermission(player)) return;
        // The pin is read before resolveEditedSubLevel consumes it, so the log line can show it.
        UUID pinnedShip = EDITING_SHIP.get(player.getUUID());
        ServerSubLevel subLevel = resolveEditedSubLevel(player);
        SeldeZo.LOGGER.info("[PISTON-DEBUG] removeViewed: player={} pin={} resolvedShip={}",
                player.getGameProfile().getName(),
                pinnedShip, subLevel == null ? "null" : subLevel.getUniqueId());
        if (subLevel == null) {
            player.displayClientMessage(Component.translatable("message.seldezo.hydraulic_none"), true);
            return;
        }
        List<LivePiston> list = LIVE_BY_SHIP.get(subLevel.getUniqueId());
        SeldeZo.LOGGER.info("[PISTON-DEBUG]   -> LIVE_BY_SHIP entries for that ship: {}",
                list == null ? 0 : list.size());
        removePistonsOn(player.serverLevel(), subLevel.getUniqueId());
        player.displayClientMessage(Component.translatable("message.seldezo.hydraulic_unlinked",
                ScaleActions.displayName(subLevel)), true);
    }

    // ==========================================================
    // Reconciliation
    // ==========================================================

    /** Rebuilds each saved piston; true while sub-levels haven't reappeared yet (retry). */
    static boolean reloadForLevel(Level lvl, SubLevelContainer container, boolean finalAttempt) {
        // Only server levels with a server container are handled. Anything else reports nothing
        // pending.
        if (!(lvl instanceof ServerLevel level) || !(container instanceof ServerSubLevelContainer serverContainer))
            return false;
        HydraulicSavedData data = HydraulicSavedData.get(level);
        boolean changed = false;
        boolean stillPending = false;
        List<HydraulicRecord> stale = new ArrayList<>();
        // The loop iterates over a copy because stale records are removed from the same collection
        // after the loop.
        for (HydraulicRecord record : List.copyOf(data.records())) {
            // A piston that is already live is skipped, so running reconciliation again doesn't
            // build duplicate constraints.
            if (isAlreadyLive(record)) continue;
            if (!(container.getSubLevel(record.shipA()) instanceof ServerSubLevel a) || a.isRemoved()
                    || !(container.getSubLevel(record.shipB()) instanceof ServerSubLevel b) || b.isRemoved()) {
                // Before the final attempt, missing ships only mark the record as pending for a
                // retry. The record is dropped only on the final attempt.
                if (finalAttempt) {
                    SeldeZo.LOGGER.warn("[Scale Tool] Dropping a Hydraulic Piston involving ships {} / {} - one of them never reappeared after the level finished loading.",
                            record.shipA(), record.shipB());
                    stale.add(record);
                } else {
                    stillPending = true;
                }
                continue;
            }
            try {
                addLivePiston(serverContainer, a, b, record.anchorA(), record.anchorB(), record);
            } catch (Exception e) {
                // A piston that can't be recreated is dropped; it has to be placed again.
                SeldeZo.LOGGER.warn("[Scale Tool] Dropping a Hydraulic Piston between {} and {} - it failed to recreate ({}). Likely saved before an anchor-handling fix; just re-place it.",
                        ScaleActions.displayName(a), ScaleActions.displayName(b), e.getMessage());
                stale.add(record);
            }
        }
        // Remove the records that could not be restored.
        for (HydraulicRecord record : stale) {
            data.records().remove(record);
            changed = true;
        }
        if (changed) data.setDirty();
        // True tells the caller that at least one record is still waiting for its ships to appear.
        return stillPending;
    }

    /**
     * Whether this record's piston is live: same ships and anchors, so a second piston between
     * the same ships is its own.
     */
    private static boolean isAlreadyLive(HydraulicRecord record) {
        List<LivePiston> list = LIVE_BY_SHIP.get(record.shipA());
        return list != null && list.stream().map(p -> p.state().record).anyMatch(r -> r.shipB().equals(record.shipB())
                && r.anchorA().equals(record.anchorA()) && r.anchorB().equals(record.anchorB()));
    }

    // ==========================================================
    // Internals
    // ==========================================================

    private static void createConstraint(ServerLevel level, ServerSubLevelContainer container,
                                         ServerSubLevel subA, ServerSubLevel subB,
                                         Vector3d anchorA, Vector3d anchorB, Direction faceA,
                                         HydraulicSettings settings, BlockPos hitBlockA, BlockPos hitBlockB) {
        Quaterniond localFrameA = FaceFrame.local(faceA, false);
        // The world frame is A's orientation combined with the face frame. B's frame is derived
        // from it so that both constraint frames agree in world space at creation time.
        Quaterniond worldFrame = new Quaterniond(subA.logicalPose().orientation()).mul(localFrameA);
        Quaterniond q1 = new Quaterniond(localFrameA);
        // B's frame is the same world frame expressed in B's local space.
        Quaterniond q2 = new Quaterniond(subB.logicalPose().orientation()).conjugate().mul(worldFrame);

        snapFlush(subA, subB, anchorA, anchorB, q1, q2);

        // New record with base length 0 and extension/target at 0 clamped into the clean range.
        HydraulicSettings clean = settings.sanitised();
        double rangeMin = Math.min(clean.minExtend(), clean.maxExtend());
        double rangeMax = Math.max(clean.minExtend(), clean.maxExtend());
        // A new piston starts at 0 clamped into the range, for both extension and target, with
        // base length 0. This matches the unpowered redstone target, so the first tick doesn't
        // move it.
        double initial = Mth.clamp(0.0, rangeMin, rangeMax);
        HydraulicRecord record = new HydraulicRecord(subA.getUniqueId(), subB.getUniqueId(),
                anchorA, anchorB, q1, q2, 0.0, initial, initial, clean, hitBlockA, hitBlockB);
        addLivePiston(container, subA, subB, anchorA, anchorB, record);
        HydraulicSavedData.get(level).add(record);
        WeldDebugPublisher.markDirty(level);
    }

    /**
     * Teleports B so the two anchors coincide with the constraint frames aligned, then
     * cancels B's linear and angular velocity.
     */
    private static void snapFlush(ServerSubLevel subA, ServerSubLevel subB,
                                  Vector3d anchorA, Vector3d anchorB, Quaterniond q1, Quaterniond q2) {
        // This is B's target rotation: A's world frame with B's local frame undone. With B at this
        // rotation, q1 and q2 line up in world space.
        Quaterniond bRotTarget = new Quaterniond(subA.logicalPose().orientation()).mul(q1)
                .mul(new Quaterniond(q2).conjugate());
        Vector3d worldAnchorA = subA.logicalPose().transformPosition(new Vector3d(anchorA), new Vector3d());
        Vector3d r = subB.logicalPose().rotationPoint();
        Vector3d s = subB.logicalPose().scale();
        // B's anchor is taken relative to B's rotation point and scaled per axis. Only then is it
        // rotated, which matches how B's pose maps local points to world.
        Vector3d scaledB = new Vector3d(
                anchorB.x - r.x(),
                anchorB.y - r.y(),
                anchorB.z - r.z()).mul(s.x(), s.y(), s.z());
        // B's position is chosen so the rotated, scaled anchor offset ends exactly on A's world
        // anchor.
        Vector3d newPos = new Vector3d(worldAnchorA).sub(bRotTarget.transform(scaledB, new Vector3d()));
        RigidBodyHandle h = RigidBodyHandle.of(subB);
        // If B has no valid rigid body, it is neither moved nor has its velocity cleared. The
        // constraint is still created afterwards.
        if (!h.isValid()) {
            SeldeZo.LOGGER.warn("[PISTON-DEBUG] snapFlush: RigidBodyHandle invalid for ship B - not teleporting");
            return;
        }

        Vector3d posBefore = new Vector3d(subB.logicalPose().position());
        Vector3d anchorBWorldBefore = subB.logicalPose().transformPosition(new Vector3d(anchorB), new Vector3d());

        h.teleport(newPos, bRotTarget);

        Vector3d posAfter = new Vector3d(subB.logicalPose().position());
        Vector3d anchorBWorldAfter = subB.logicalPose().transformPosition(new Vector3d(anchorB), new Vector3d());
        double residual = new Vector3d(anchorBWorldAfter).sub(worldAnchorA).length();
        SeldeZo.LOGGER.info("[PISTON-DEBUG] snapFlush target={} teleportTo={} bPos before={} after={} anchorB world before={} after={} residual={}",
                worldAnchorA, newPos, posBefore, posAfter, anchorBWorldBefore, anchorBWorldAfter, residual);

        // Adding the negated current velocities brings B to rest, so the teleport doesn't leave it
        // flying off the joint.
        h.addLinearAndAngularVelocity(new Vector3d(h.getLinearVelocity()).negate(),
                new Vector3d(h.getAngularVelocity()).negate());
    }

    /**
     * Creates the generic constraint for {@code record} between the two sub-levels, applies
     * its limits + motor, and indexes it under both ships for the tick loop.
     */
    private static void addLivePiston(ServerSubLevelContainer container, ServerSubLevel subA, ServerSubLevel subB,
                                      Vector3d anchorA, Vector3d anchorB, HydraulicRecord record) {
        // Make sure both plots enclose their anchors.
        subA.getPlot().expandIfNecessary(BlockPos.containing(anchorA.x, anchorA.y, anchorA.z));
        subB.getPlot().expandIfNecessary(BlockPos.containing(anchorB.x, anchorB.y, anchorB.z));

        PhysicsPipeline pipeline = container.physicsSystem().getPipeline();
        // All angular axes and linear Y/Z locked; LINEAR_X stays free as the slide axis.
        GenericConstraintHandle handle = pipeline.addConstraint(subA, subB, new GenericConstraintConfiguration(
                anchorA, anchorB,
                record.orientation1(), record.orientation2(),
                EnumSet.of(
                        ConstraintJointAxis.ANGULAR_X, ConstraintJointAxis.ANGULAR_Y, ConstraintJointAxis.ANGULAR_Z,
                        ConstraintJointAxis.LINEAR_Y, ConstraintJointAxis.LINEAR_Z)));
        // No contacts between the two connected bodies.
        handle.setContactsEnabled(false);

        PistonState state = new PistonState(handle, record);
        applyLimits(state);
        // The motor starts at the stored extension, so a reloaded piston holds its saved position
        // instead of snapping back to 0.
        driveMotor(state, record.extension());

        // The same PistonState is indexed under both ships, each entry naming the other ship. This
        // lets removal and lookups start from either end.
        LIVE_BY_SHIP.computeIfAbsent(subA.getUniqueId(), k -> new ArrayList<>())
                .add(new LivePiston(subB.getUniqueId(), state));
        LIVE_BY_SHIP.computeIfAbsent(subB.getUniqueId(), k -> new ArrayList<>())
                .add(new LivePiston(subA.getUniqueId(), state));
        SeldeZo.LOGGER.info("[PISTON-DEBUG] Piston registered: shipA={} shipB={} hitBlockA={} hitBlockB={} - redstone poll will run at these two positions",
                subA.getUniqueId(), subB.getUniqueId(), record.hitBlockA(), record.hitBlockB());
    }

    /** Limits the slide axis to the settings' extension range, offset by the base length. */
    private static void applyLimits(PistonState state) {
        HydraulicSettings s = state.record.settings();
        double base = state.record.baseLength();
        // Min and max are reordered, so settings with minExtend greater than maxExtend still give
        // a valid limit. Both ends are shifted by the base length.
        state.handle.setLimit(SLIDE_AXIS, base + Math.min(s.minExtend(), s.maxExtend()),
                base + Math.max(s.minExtend(), s.maxExtend()));
    }

    /**
     * Drives the LINEAR_X slider to {@code newExtension} via the joint motor and records it
     * as the current {@code extension}, keeping the record's {@code target}.
     */
    private static void driveMotor(PistonState state, double newExtension) {
        HydraulicSettings s = state.record.settings();
        // The motor target is in joint space, which means base length plus extension. The record
        // keeps only the extension.
        state.handle.setMotor(SLIDE_AXIS,
                state.record.baseLength() + newExtension,
                s.stiffness(), s.damping(), true, s.maxForce());
        // Only the extension is updated here. The goal target stays as it is and is still read by
        // the tick loop.
        state.record = state.record.withTravel(newExtension, state.record.target());
    }

    /** Piston records whose two ships are both in {@code ships}. */
    public static List<HydraulicRecord> pistonsWithin(ServerLevel level, Set<UUID> ships) {
        List<HydraulicRecord> hits = new ArrayList<>();
        for (HydraulicRecord record : HydraulicSavedData.get(level).records()) {
            if (ships.contains(record.shipA()) && ships.contains(record.shipB())) hits.add(record);
        }
        return hits;
    }

    /** Recreates a piston from {@code template} between the given ships, keeping its frames and settings. */
    public static void place(ServerLevel level, ServerSubLevel subA, ServerSubLevel subB, HydraulicRecord template) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) return;
        // The record is rebuilt with the new ship ids but keeps the template's frames, travel and
        // settings, so the copied piston resumes where the template was.
        HydraulicRecord record = new HydraulicRecord(subA.getUniqueId(), subB.getUniqueId(),
                template.anchorA(), template.anchorB(), template.orientation1(), template.orientation2(),
                template.baseLength(), template.extension(), template.target(),
                template.settings(), template.hitBlockA(), template.hitBlockB());
        addLivePiston(container, subA, subB, record.anchorA(), record.anchorB(), record);
        HydraulicSavedData.get(level).add(record);
        WeldDebugPublisher.markDirty(level);
    }

    /** World endpoints of the live pistons, computed from the ships' current poses. */
    public static List<CouplingActions.WeldEndpoint> liveEndpoints(ServerLevel level) {
        var container = SubLevelContainer.getContainer(level);
        if (container == null) return List.of();
        Set<PistonState> counted = new HashSet<>();
        List<CouplingActions.WeldEndpoint> out = new ArrayList<>();
        for (var list : LIVE_BY_SHIP.values()) {
            for (var p : list) {
                // Each shared PistonState appears under both ships, so it is emitted only once.
                if (!counted.add(p.state())) continue;
                var record = p.state().record;
                if (!(container.getSubLevel(record.shipA()) instanceof ServerSubLevel a) || a.isRemoved()) continue;
                if (!(container.getSubLevel(record.shipB()) instanceof ServerSubLevel b) || b.isRemoved()) continue;
                Vector3d wa = a.logicalPose().transformPosition(record.anchorA(), new Vector3d());
                Vector3d wb = b.logicalPose().transformPosition(record.anchorB(), new Vector3d());
                out.add(new CouplingActions.WeldEndpoint(record.shipA(), record.shipB(), wa, wb));
            }
        }
        return out;
    }

    /** Removes every live piston on the ship, its constraints and its saved records. */
    private static void removePistonsOn(ServerLevel level, UUID shipId) {
        // The ship's list is removed first, and then the matching entries are stripped from each
        // partner's list, so no half-linked entry remains.
        List<LivePiston> list = LIVE_BY_SHIP.remove(shipId);
        if (list == null) return;
        for (LivePiston p : list) {
            // Each handle is removed only if it is still valid, so a constraint that is already
            // gone is skipped.
            if (p.state().handle.isValid()) p.state().handle.remove();
            List<LivePiston> other = LIVE_BY_SHIP.get(p.otherShip());
            if (other != null) other.removeIf(x -> x.otherShip().equals(shipId));
        }
        HydraulicSavedData.get(level).removeInvolving(shipId);
        WeldDebugPublisher.markDirty(level);
    }

    private static ServerSubLevel resolveSubLevel(ServerLevel level, BlockPos hitBlock) {
        // Removed sub-levels, and sub-levels that aren't server-side, resolve to null, the same as
        // empty space.
        return Sable.HELPER.getContaining(level, hitBlock) instanceof ServerSubLevel s && !s.isRemoved() ? s : null;
    }

    private static ServerSubLevel resolveViewedSubLevel(ServerPlayer player) {
        // Only a block hit counts. A miss or an entity hit resolves to no ship.
        if (!(player.pick(LOOK_DISTANCE, 1.0f, true) instanceof BlockHitResult hit)
                || hit.getType() != HitResult.Type.BLOCK) return null;
        return resolveSubLevel(player.serverLevel(), hit.getBlockPos());
    }

    private static boolean checkPermission(ServerPlayer player) {
        if (player.hasPermissions(SeldeZoConfig.PERMISSION_LEVEL.get())) return true;
        player.displayClientMessage(Component.translatable("message.seldezo.no_permission"), true);
        return false;
    }
}
