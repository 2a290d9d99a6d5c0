/*
 * Exposes Sable's private static Rapier3D.setMassProperties as a static interface method. The
 * mixin replaces the body, so the AssertionError can only fire when this accessor was not applied.
 */
package dev.seldezo.scale.mixin;

import dev.ryanhcode.sable.physics.impl.rapier.Rapier3D;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Calls Sable's private native mass upload for {@link dev.seldezo.scale.ScaledMass}. */
@Mixin(value = Rapier3D.class, remap = false)
public interface Rapier3DAccessor {

    @Invoker(value = "setMassProperties", remap = false)
    static void sablescale$setMassProperties(long sceneHandle, int index, double mass, double[] centerOfMass,
                                             double[] inertiaTensor) {
        throw new AssertionError("Rapier3DAccessor was not applied");
    }
}
