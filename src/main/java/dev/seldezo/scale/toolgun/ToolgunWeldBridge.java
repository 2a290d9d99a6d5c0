/*
 * Works in two steps at different times. Before the toolgun encodes a blueprint, prepareForCapture
 * gathers the couplings and pistons within the captured ship's weld group. It rewrites their
 * anchors and hit blocks as offsets from each end's plot minimum and holds them in the static
 * pending tag, which consumePending moves into the blueprint root once. After a load,
 * restoreAfterLoad maps the loaded ships by original id. It then re-creates each weld and piston
 * whose two ends both loaded, adding the new plot minimum back.
 */
package dev.seldezo.scale.toolgun;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.seldezo.tool.CouplingActions;
import dev.seldezo.tool.CouplingRecord;
import dev.seldezo.tool.HydraulicActions;
import dev.seldezo.tool.HydraulicRecord;
import dev.seldezo.tool.WeldGraph;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;

import org.joml.Vector3d;

/**
 * Carries the welds and pistons of a captured ship's assembly through a toolgun blueprint. Each end is named by its
 * ship's UUID, which the blueprint keeps as the ship's original id; anchors and hit blocks are stored relative to that
 * ship's plot minimum, as {@code GluedAssembly} stores its anchors, since a loaded ship gets a new plot.
 */
public final class ToolgunWeldBridge {

    /**
     * The compound under this key in the blueprint root holds two lists, Welds and Pistons.
     */
    private static final String KEY = "seldezo:welds";

    /** The capture in progress, embedded into the next blueprint the toolgun encodes. */
    private static CompoundTag pending;

    private ToolgunWeldBridge() {
    }

    public static void prepareForCapture(final ServerLevel level, final ServerSubLevel captured) {
        final ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        // The group comes from WeldGraph, starting from the captured ship, so records of every
        // ship reachable through welds or pistons are considered.
        final Set<UUID> group = WeldGraph.connectedGroup(level, captured.getUniqueId());
        final ListTag welds = new ListTag();
        for (final CouplingRecord record : CouplingActions.couplingsWithin(level, group)) {
            // A record is left out when either end is not a ServerSubLevel in this level's
            // container.
            if (container.getSubLevel(record.shipA()) instanceof ServerSubLevel a
                    && container.getSubLevel(record.shipB()) instanceof ServerSubLevel b) {
                // Example: an anchor at (1002.5, 65, 1001.5) on a ship whose plot minimum is
                // (1000, 64, 1000) is stored as (2.5, 1, 1.5).
                welds.add(new CouplingRecord(record.shipA(), record.shipB(),
                        new Vector3d(record.anchorA()).sub(plotMin(a)), new Vector3d(record.anchorB()).sub(plotMin(b)),
                        record.orientation1(), record.orientation2()).save());
            }
        }
        final ListTag pistons = new ListTag();
        for (final HydraulicRecord record : HydraulicActions.pistonsWithin(level, group)) {
            if (container.getSubLevel(record.shipA()) instanceof ServerSubLevel a
                    && container.getSubLevel(record.shipB()) instanceof ServerSubLevel b) {
                // Passing the negated minimum lets the one rebased helper shift both ways; plotMin
                // returns a fresh vector, so negating it changes nothing shared.
                pistons.add(rebased(record, plotMin(a).negate(), plotMin(b).negate()).save());
            }
        }
        // Each call replaces the pending tag, so a capture that no blueprint consumes is lost at
        // the next call.
        pending = new CompoundTag();
        pending.put("Welds", welds);
        pending.put("Pistons", pistons);
    }

    public static void consumePending(final CompoundTag root) {
        if (pending == null) {
            return;
        }
        root.put(KEY, pending);
        // Cleared after use so the next blueprint does not carry the same welds.
        pending = null;
    }

    /** {@code loaded} holds the toolgun's {@code LoadedSubLevel}s, read through {@link ToolgunTemplate}. */
    public static void restoreAfterLoad(final ServerLevel level, final CompoundTag rootTag, final Map<?, ?> loaded) {
        // Blueprints written without weld data are left as they are.
        if (rootTag == null || !rootTag.contains(KEY, Tag.TAG_COMPOUND)) {
            return;
        }
        final Map<UUID, ServerSubLevel> byOriginalId = new HashMap<>();
        for (final Object entry : loaded.values()) {
            final UUID originalId = ToolgunTemplate.originalIdOf(entry);
            final ServerSubLevel subLevel = ToolgunTemplate.subLevelOf(entry);
            // Entries lacking an original id or a ship are skipped; if two entries share an
            // original id, the later one wins.
            if (originalId != null && subLevel != null) {
                byOriginalId.put(originalId, subLevel);
            }
        }
        final CompoundTag data = rootTag.getCompound(KEY);
        for (final Tag element : data.getList("Welds", Tag.TAG_COMPOUND)) {
            final CouplingRecord record = CouplingRecord.load((CompoundTag) element);
            final ServerSubLevel a = byOriginalId.get(record.shipA());
            final ServerSubLevel b = byOriginalId.get(record.shipB());
            // A weld is rebuilt only if both its ships are in this load; one whose partner stayed
            // behind is dropped.
            if (a != null && b != null) {
                // Example: the stored (2.5, 1, 1.5) on a ship loaded into a plot at (5000, 64,
                // 5000) becomes (5002.5, 65, 5001.5).
                CouplingActions.weld(level, a, b, record.anchorA().add(plotMin(a)), record.anchorB().add(plotMin(b)),
                        record.orientation1(), record.orientation2());
            }
        }
        for (final Tag element : data.getList("Pistons", Tag.TAG_COMPOUND)) {
            final HydraulicRecord record = HydraulicRecord.load((CompoundTag) element);
            final ServerSubLevel a = byOriginalId.get(record.shipA());
            final ServerSubLevel b = byOriginalId.get(record.shipB());
            if (a != null && b != null) {
                HydraulicActions.place(level, a, b, rebased(record, plotMin(a), plotMin(b)));
            }
        }
    }

    /** The record with A's anchor and hit block moved by {@code byA}, and B's by {@code byB}. */
    private static HydraulicRecord rebased(final HydraulicRecord record, final Vector3d byA, final Vector3d byB) {
        // Hit blocks are shifted by the int parts of the offsets, which are exact because plot
        // minima come from integer bounding boxes.
        return new HydraulicRecord(record.shipA(), record.shipB(),
                new Vector3d(record.anchorA()).add(byA), new Vector3d(record.anchorB()).add(byB),
                record.orientation1(), record.orientation2(), record.baseLength(), record.extension(), record.target(),
                record.settings(), record.hitBlockA().offset((int) byA.x, (int) byA.y, (int) byA.z),
                record.hitBlockB().offset((int) byB.x, (int) byB.y, (int) byB.z));
    }

    private static Vector3d plotMin(final ServerSubLevel subLevel) {
        final BoundingBox3ic plot = subLevel.getPlot().getBoundingBox();
        return new Vector3d(plot.minX(), plot.minY(), plot.minZ());
    }
}
