package dev.seldezo.scale.toolgun.mixin;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.seldezo.SeldeZo;
import dev.seldezo.scale.toolgun.ToolgunWeldBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Prepares the weld data of the ship the toolgun is capturing, at the start of the capture, so it can later be
 * embedded into the saved blueprint.
 */
@Mixin(targets = "com.enxv.aeronauticsstructuretool.blueprint.capture.NativeBlueprintCaptureService", remap = false)
public abstract class NativeBlueprintCaptureServiceMixin {

    @Inject(method = "captureAtBlock", at = @At("HEAD"), remap = false)
    private static void seldezo$prepareWelds(final ServerLevel level, final BlockPos pos, final String name,
                                               final double allowedCornerDistance,
                                               final CallbackInfoReturnable<Object> cir) {
        try {
            // Weld data is prepared only when the position is inside a ServerSubLevel that is not
            // removed. Other positions capture as usual, with no weld data.
            if (Sable.HELPER.getContaining(level, pos) instanceof final ServerSubLevel sub && !sub.isRemoved()) {
                ToolgunWeldBridge.prepareForCapture(level, sub);
            }
        } catch (Throwable t) {
            // Never break the toolgun's capture because of weld handling - just skip welds
            SeldeZo.LOGGER.error(
                    "[Scale Tool] toolgun weld capture threw; blueprint will save without weld metadata", t);
        }
    }
}
