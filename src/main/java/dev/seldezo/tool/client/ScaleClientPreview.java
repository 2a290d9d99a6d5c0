package dev.seldezo.tool.client;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Resolves the sub-level under the player's crosshair so the HUD can show its name and
 * current scale.
 */
final class ScaleClientPreview {

    private static final double LOOK_DISTANCE = 100.0;

    private ScaleClientPreview() {
    }

    /** @param name the sub-level's name, may be null or blank; scale is its current scale. */
    record Target(String name, double scale) {
    }

    static Target resolve(Player player) {
        // The pick includes fluids and reaches up to 100 blocks, further than normal reach, so
        // distant sub-levels can be read.
        if (player.pick(LOOK_DISTANCE, 1.0f, true) instanceof BlockHitResult hit
                && hit.getType() == HitResult.Type.BLOCK
                && Sable.HELPER.getContainingClient(hit.getBlockPos()) instanceof ClientSubLevel subLevel
                && !subLevel.isRemoved()) {
            // Only the x component of the scale is reported.
            return new Target(subLevel.getName(), subLevel.logicalPose().scale().x());
        }
        return null;
    }
}
