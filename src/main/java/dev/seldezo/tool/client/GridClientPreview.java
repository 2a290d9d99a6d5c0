package dev.seldezo.tool.client;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Maps preview geometry from a block's local frame into render coordinates, following the
 * render pose of the sub-level containing the block. Outside a sub-level the input is returned.
 */
final class GridClientPreview {

    private GridClientPreview() {
    }

    /**
     * Returns the point unchanged when no live sub-level contains the block, so static blocks draw
     * in world space.
     */
    static Vec3 toRenderSpace(BlockPos anchorBlock, Vec3 localPoint, float partialTick) {
        if (Sable.HELPER.getContainingClient(anchorBlock) instanceof ClientSubLevel subLevel
                && !subLevel.isRemoved()) {
            Pose3dc pose = subLevel.renderPose(partialTick);
            return pose.transformPosition(localPoint);
        }
        return localPoint;
    }

    /**
     * Uses the normal transform so directions are rotated without picking up the pose's
     * translation.
     */
    static Vec3 toRenderDirection(BlockPos anchorBlock, Vec3 localDirection, float partialTick) {
        if (Sable.HELPER.getContainingClient(anchorBlock) instanceof ClientSubLevel subLevel
                && !subLevel.isRemoved()) {
            Pose3dc pose = subLevel.renderPose(partialTick);
            return pose.transformNormal(localDirection);
        }
        return localDirection;
    }
}
