/*
 * Makes Sable's Rapier pipeline implement ScaledColliderPipeline. ScaledColliders can then cast
 * the container's pipeline and read its server level and Rapier scene handle.
 */
package dev.seldezo.scale.mixin;

import dev.ryanhcode.sable.physics.impl.rapier.Rapier3D;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.seldezo.scale.ScaledColliderPipeline;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/** Gives {@link dev.seldezo.scale.ScaledColliders} the level and Rapier scene of Sable's pipeline. */
@Mixin(value = RapierPhysicsPipeline.class, remap = false)
public abstract class RapierPhysicsPipelineMixin implements ScaledColliderPipeline {

    @Shadow(remap = false)
    @Final
    private ServerLevel level;

    @Override
    public ServerLevel sablescale$level() {
        return this.level;
    }

    @Override
    public long sablescale$sceneHandle() {
        // The handle is looked up from the level on every call rather than stored in the pipeline.
        return Rapier3D.getSceneHandle(this.level);
    }
}
