/*
 * Hooks blueprint loading in the toolgun's placement service and hands the level, the blueprint
 * root tag and the map of loaded ships to ToolgunWeldBridge so welds can be rebuilt; failures are
 * logged and never reach the toolgun.
 */
package dev.seldezo.scale.toolgun.mixin;

import dev.seldezo.SeldeZo;
import dev.seldezo.scale.toolgun.ToolgunWeldBridge;

import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Restores the welds on the loaded ships at the end of the toolgun's {@code restorePostLoadFeatures} when loading a
 * blueprint &mdash; see {@link ToolgunWeldBridge#restoreAfterLoad}.
 */
@Mixin(targets = "com.enxv.aeronauticsstructuretool.blueprint.placement.NativeBlueprintPlacementService", remap = false)
public abstract class NativeBlueprintPlacementServiceMixin {

    @Inject(method = "restorePostLoadFeatures", at = @At("RETURN"), remap = false)
    private static void seldezo$restoreWelds(final ServerLevel level, final Map<?, ?> loaded, final String archiveName, final CompoundTag rootTag,
                                               @Coerce final Object synaxisSession, @Coerce final Object driveByWireSession, final UUID diagnosticsUuid,
                                               @Coerce final Object placementDiagnostics, final CallbackInfo ci) {
        // Any Throwable is caught so that weld handling cannot abort a load.
        try {
            // rootTag is the kind of root tag the encode hook writes weld data into.
            ToolgunWeldBridge.restoreAfterLoad(level, rootTag, loaded);
        } catch (Throwable t) {
            // The ships stay loaded; only their welds are skipped.
            SeldeZo.LOGGER.error(
                    "[Scale Tool] toolgun weld restore threw; ships loaded but welds not restored", t);
        }
    }
}
