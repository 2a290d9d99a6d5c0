package dev.seldezo.scale;

import net.minecraft.server.level.ServerLevel;

/** Mixin-side access to scaled collision in Sable's collider pipeline. */
public interface ScaledColliderPipeline {
    /** Server level this pipeline belongs to. */
    ServerLevel sablescale$level();

    /** Rapier's scene handle for this level. */
    long sablescale$sceneHandle();
}
