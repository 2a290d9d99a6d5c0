package dev.seldezo.scale.placement.mixin;

import com.bawnorton.mixinsquared.TargetHandler;
import com.llamalad7.mixinextras.sugar.Local;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.math.OrientedBoundingBox3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.world.item.context.BlockPlaceContext;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Scales the two oriented boxes Sable's scale-blind {@code sat()} compares - the box of the block being placed and
 * the box from the other sub-level - by each one's sub-level scale before Sable tests them.
 *
 * <p>Uses MixinSquared: {@link TargetHandler} lets this mixin target the {@code sable$intersectBlocks} handler of
 * Sable's {@code BlockPlaceContextMixin} and redirect its {@code sat()} call.
 */
@Mixin(value = BlockPlaceContext.class, priority = 1500)
public abstract class BlockPlaceScaleMixin {

    /**
     * Targets a handler inside Sable's own mixin rather than vanilla code, so it needs the
     * MixinSquared bootstrap from PlacementScaleMixinPlugin. Priority 1500 has it applied after
     * default-priority mixins, so Sable's handler is merged before this one looks for it.
     */
    @TargetHandler(mixin = "dev.ryanhcode.sable.mixin.block_placement.BlockPlaceContextMixin", name = "sable$intersectBlocks")
    @Redirect(method = "@MixinSquared:Handler", at = @At(value = "INVOKE", target = "Ldev/ryanhcode/sable/api/math/OrientedBoundingBox3d;sat(Ldev/ryanhcode/sable/api/math/OrientedBoundingBox3d;Ldev/ryanhcode/sable/api/math/OrientedBoundingBox3d;)Lorg/joml/Vector3d;"))
    private Vector3d seldezo$scaledPlacementSat(final OrientedBoundingBox3d inWorldBox,
                                                  final OrientedBoundingBox3d justPlacedBox,
                                                  @Local(argsOnly = true) final SubLevel otherSubLevel) {
        // The handler is merged into BlockPlaceContext, so this instance is the placement context
        // being checked.
        final BlockPlaceContext context = (BlockPlaceContext) (Object) this;

        // Box of the block just placed, scaled by the sub-level it is placed in
        if (Sable.HELPER.getContaining(context.getLevel(), context.getClickedPos()) instanceof SubLevel subLevel) {
            // The block's own sub-level is looked up from the clicked position, since the
            // redirected call only passes the boxes and the other sub-level.
            seldezo$scaleBox(justPlacedBox, subLevel.logicalPose().scale());
        }

        // Box from the other sub-level, scaled by that sub-level
        if (otherSubLevel != null) {
            seldezo$scaleBox(inWorldBox, otherSubLevel.logicalPose().scale());
        }

        // Both boxes are changed in place before the test, so Sable's sat sees the scaled sizes
        // with no other change to its logic.
        return OrientedBoundingBox3d.sat(inWorldBox, justPlacedBox);
    }

    /**
     * Scale {@code box}'s dimensions in place by {@code scale}. No-op for a 1&times;1&times;1 scale, so unscaled
     * sub-levels are untouched.
     */
    @Unique
    private static void seldezo$scaleBox(final OrientedBoundingBox3d box, final Vector3dc scale) {
        // Skip unscaled (x == y == z == 1) objects
        if (scale.x() != 1.0 || scale.y() != 1.0 || scale.z() != 1.0) {
            // Multiplies the box's dimension vector in place, so the caller's box is changed. A
            // scale of (2, 1, 0.5) turns a 1×1×1 box into 2×1×0.5.
            box.getDimensions().mul(scale.x(), scale.y(), scale.z());
        }
    }
}
