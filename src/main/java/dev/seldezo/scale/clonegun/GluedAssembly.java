package dev.seldezo.scale.clonegun;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.util.SableNBTUtils;
import dev.seldezo.tool.CouplingActions;
import dev.seldezo.tool.CouplingRecord;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * A ship and everything welded to it, as one unit to capture and paste whole.
 *
 * <p>Positions are stored <strong>relative to the captured ship origin in the ship's own orientation</strong>, so a
 * paste of a rotated assembly comes back rotated.
 */
public final class GluedAssembly {

    private static final String PARTNERS = "Partners";

    private static final String WELDS = "Welds";

    private GluedAssembly() {
    }

    /**
     * Weld anchors are stored relative to this corner, because a pasted partner gets a new plot at
     * a different location.
     */
    private static Vector3d plotMin(final ServerSubLevel subLevel) {
        final BoundingBox3ic plot = subLevel.getPlot().getBoundingBox();
        return new Vector3d(plot.minX(), plot.minY(), plot.minZ());
    }

    /**
     * Captures the ships welded to {@code selected}, relative to {@code selected}. Returns {@code null} when nothing is
     * attached, when there is no sub-level container, or when any partner cannot be captured.
     */
    public static CompoundTag capture(final ServerLevel level, final ServerSubLevel selected) {
        final LinkedHashSet<UUID> group = CouplingActions.weldedGroup(level, selected.getUniqueId());
        // A group of one is the selected ship alone, meaning nothing is welded to it.
        if (group.size() <= 1) {
            return null;
        }
        final ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) {
            return null;
        }

        // Index of each captured ship as referenced by the welds; the selected ship is index 0.
        final List<UUID> order = new ArrayList<>();
        order.add(selected.getUniqueId());

        final Quaterniond inverseSelected = new Quaterniond(selected.logicalPose().orientation()).conjugate();
        final ListTag partners = new ListTag();
        for (final UUID id : group) {
            // Partners that are missing, not server sub-levels or removed are skipped rather than
            // failing the capture; their welds are then dropped below because they have no index.
            if (id.equals(selected.getUniqueId()) || !(container.getSubLevel(id) instanceof ServerSubLevel partner)
                    || partner.isRemoved()) {
                continue;
            }
            final CompoundTag plot = TouysTemplate.capture(partner);
            if (plot == null) {
                // A partial assembly would paste with partners left unwelded; decline the whole capture instead.
                return null;
            }

            // The offset is taken in world space and then rotated by the inverse of the selected
            // orientation, making it local to the selected ship.
            final Vector3d world = new Vector3d(partner.logicalPose().position()).sub(selected.logicalPose().position());
            final CompoundTag part = new CompoundTag();
            part.put("Plot", plot);
            part.put("RelPos", SableNBTUtils.writeVector3d(inverseSelected.transform(world, new Vector3d())));
            // conj(q_selected) * q_partner, re-applied to the clone's orientation, recovers the partner's orientation.
            part.put("RelRot", SableNBTUtils.writeQuaternion(new Quaterniond(inverseSelected).mul(partner.logicalPose().orientation())));
            part.put("Scale", SableNBTUtils.writeVector3d(partner.logicalPose().scale()));

            // The size is recorded so previewOf() can report partner extents without the block
            // data.
            final BoundingBox3ic box = partner.getPlot().getBoundingBox();
            part.putIntArray("Size", new int[]{box.width(), box.height(), box.length()});
            partners.add(part);
            order.add(id);
        }
        // When every partner was skipped, there is nothing to paste besides the selected ship
        // itself.
        if (partners.isEmpty()) {
            return null;
        }

        // Welds between captured ships, referencing them by their index in the order above.
        final ListTag welds = new ListTag();
        for (final CouplingRecord record : CouplingActions.couplingsWithin(level, group)) {
            final int a = order.indexOf(record.shipA());
            final int b = order.indexOf(record.shipB());
            // indexOf returns -1 for ships that were skipped above, so welds touching them are
            // left out.
            if (a < 0 || b < 0) {
                continue;
            }
            // Plot minimums need the live sub-levels; a weld whose ships have vanished since
            // capture is skipped.
            if (!(container.getSubLevel(record.shipA()) instanceof ServerSubLevel shipA)
                    || !(container.getSubLevel(record.shipB()) instanceof ServerSubLevel shipB)) {
                continue;
            }
            final CompoundTag weld = new CompoundTag();
            weld.putInt("A", a);
            weld.putInt("B", b);
            // Anchors are stored relative to each ship's plot minimum, so they can be re-applied to the pasted plots.
            weld.put("AnchorA", SableNBTUtils.writeVector3d(new Vector3d(record.anchorA()).sub(plotMin(shipA))));
            weld.put("AnchorB", SableNBTUtils.writeVector3d(new Vector3d(record.anchorB()).sub(plotMin(shipB))));
            weld.put("O1", SableNBTUtils.writeQuaternion(record.orientation1()));
            weld.put("O2", SableNBTUtils.writeQuaternion(record.orientation2()));
            welds.add(weld);
        }

        final CompoundTag payload = new CompoundTag();
        payload.put(PARTNERS, partners);
        payload.put(WELDS, welds);
        return payload;
    }

    /**
     * Reduces a payload to the partner entries without their block data.
     */
    public static ListTag previewOf(final CompoundTag payload) {
        final ListTag preview = new ListTag();
        for (final Tag element : payload.getList(PARTNERS, Tag.TAG_COMPOUND)) {
            // Copied so that removing the plot does not alter the stored payload.
            final CompoundTag part = ((CompoundTag) element).copy();
            part.remove("Plot");
            preview.add(part);
        }
        return preview;
    }

    /**
     * Rebuilds the partners around {@code clone} where they were relative to the captured ship, and welds them.
     */
    public static void paste(final ServerLevel level, final ServerSubLevel clone, final CompoundTag payload) {
        final ListTag partners = payload.getList(PARTNERS, Tag.TAG_COMPOUND);
        // Failed pastes stay in the list as null so weld indexes keep pointing at the right ships.
        final List<ServerSubLevel> built = new ArrayList<>();
        built.add(clone);

        final Quaterniond cloneOrientation = new Quaterniond(clone.logicalPose().orientation());
        for (final Tag element : partners) {
            final CompoundTag part = (CompoundTag) element;

            final Vector3d rel = SableNBTUtils.readVector3d(part.getCompound("RelPos"));
            final Quaterniond relRot = SableNBTUtils.readQuaternion(part.getCompound("RelRot"));
            final Pose3d pose = new Pose3d();
            // Inverse of capture: the local offset is rotated by the clone's orientation and added
            // to its position, so a turned clone carries its partners with it.
            pose.position().set(clone.logicalPose().position()).add(cloneOrientation.transform(rel, new Vector3d()));
            pose.orientation().set(new Quaterniond(cloneOrientation).mul(relRot));
            pose.scale().set(SableNBTUtils.readVector3d(part.getCompound("Scale")));

            built.add(TouysTemplate.paste(level, part.getCompound("Plot"), pose));
        }

        for (final Tag element : payload.getList(WELDS, Tag.TAG_COMPOUND)) {
            final CompoundTag weld = (CompoundTag) element;
            final int a = weld.getInt("A");
            final int b = weld.getInt("B");
            // Indexes past the built list are ignored, which keeps an inconsistent payload from
            // throwing.
            if (a >= built.size() || b >= built.size()) {
                continue;
            }
            final ServerSubLevel shipA = built.get(a);
            final ServerSubLevel shipB = built.get(b);
            // A partner whose paste returned null leaves its welds unmade instead of welding to
            // the wrong ship.
            if (shipA == null || shipB == null) {
                continue;
            }
            CouplingActions.weld(level, shipA, shipB,
                    SableNBTUtils.readVector3d(weld.getCompound("AnchorA")).add(plotMin(shipA)),
                    SableNBTUtils.readVector3d(weld.getCompound("AnchorB")).add(plotMin(shipB)),
                    SableNBTUtils.readQuaternion(weld.getCompound("O1")),
                    SableNBTUtils.readQuaternion(weld.getCompound("O2")));
        }
    }
}
