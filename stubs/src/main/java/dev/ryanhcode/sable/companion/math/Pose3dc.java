package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

/** Stand-in of Sable's read-only pose: maps plot-local points and directions to the world. */
public interface Pose3dc {
    Vec3 transformPosition(Vec3 local);

    Vec3 transformNormal(Vec3 local);
}
