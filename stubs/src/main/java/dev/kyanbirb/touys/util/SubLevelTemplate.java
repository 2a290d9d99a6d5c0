package dev.kyanbirb.touys.util;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.util.SableNBTUtils;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

import org.joml.Vector3d;

/**
 * Stand-in of Touys' sub-level template: a copy of a ship's plot (the stand-in's plots hold no blocks, so its name,
 * size, mass and rotation point) that can be placed again as a new ship in a fresh plot.
 */
public final class SubLevelTemplate {
    private final CompoundTag plot;

    public SubLevelTemplate(CompoundTag plot) {
        this.plot = plot.copy();
    }

    public static SubLevelTemplate of(ServerSubLevel subLevel) {
        BoundingBox3ic box = subLevel.getPlot().getBoundingBox();
        CompoundTag tag = new CompoundTag();
        tag.putIntArray("Size", new int[]{box.width(), box.height(), box.length()});
        tag.putDouble("Mass", subLevel.getMassTracker().getMass());
        tag.put("RotationPoint", SableNBTUtils.writeVector3d(new Vector3d(subLevel.logicalPose().rotationPoint())
                .sub(box.minX(), box.minY(), box.minZ())));
        CompoundTag template = new CompoundTag();
        template.put("Plot", tag);
        template.putIntArray("Name", subLevel.getName() == null ? new int[0] : subLevel.getName().chars().toArray());
        return new SubLevelTemplate(template);
    }

    public CompoundTag plotTag() {
        return plot.copy();
    }

    /** Places the template as a new ship at {@code pose}, its plot beyond every other one in the level. */
    public ServerSubLevel create(ServerLevel level, Pose3d pose) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        CompoundTag tag = plot.getCompound("Plot");
        int[] size = tag.getIntArray("Size");
        int minX = 0;
        for (ServerSubLevel other : container.getAllSubLevels()) {
            minX = Math.max(minX, other.getPlot().getBoundingBox().maxX() + 64);
        }
        Pose3d placed = new Pose3d();
        placed.position().set(pose.position());
        placed.orientation().set(pose.orientation());
        placed.scale().set(pose.scale());
        placed.rotationPoint().set(SableNBTUtils.readVector3d(tag.getCompound("RotationPoint")).add(minX, 0, 0));
        int[] name = plot.getIntArray("Name");
        ServerSubLevel created = container.add(UUID.randomUUID(), name.length == 0 ? null : new String(name, 0, name.length),
                placed, new BoundingBox3i(minX, 0, 0, minX + size[0] - 1, size[1] - 1, size[2] - 1));
        created.getMassTracker().set(tag.getDouble("Mass"), new Vector3d(), new org.joml.Matrix3d());
        return created;
    }
}
