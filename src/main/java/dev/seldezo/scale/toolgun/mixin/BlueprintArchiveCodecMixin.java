package dev.seldezo.scale.toolgun.mixin;

import dev.seldezo.SeldeZo;
import dev.seldezo.scale.toolgun.ToolgunWeldBridge;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Embeds the pending weld data into the blueprint root tag right before the toolgun encodes the archive bytes,
 * so welds round-trip through a saved blueprint.
 */
@Mixin(targets = "com.enxv.aeronauticsstructuretool.blueprint.codec.BlueprintArchiveCodec", remap = false)
public abstract class BlueprintArchiveCodecMixin {

    /**
     * Runs at HEAD, so the weld data is written into root before the toolgun turns it into bytes.
     */
    @Inject(method = "encode", at = @At("HEAD"), remap = false)
    private static void seldezo$embedWelds(final CompoundTag root, final CallbackInfoReturnable<byte[]> cir) {
        // Throwable is caught so a weld failure never stops the blueprint from saving.
        try {
            // The pending data is used up here, so later encodes do not get this capture's welds.
            ToolgunWeldBridge.consumePending(root);
        } catch (Throwable t) {
            SeldeZo.LOGGER.error(
                    "[Scale Tool] toolgun weld embed threw; blueprint saved without weld metadata", t);
        }
    }
}
