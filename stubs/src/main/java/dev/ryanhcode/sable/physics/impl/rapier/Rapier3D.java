package dev.ryanhcode.sable.physics.impl.rapier;

import net.minecraft.server.level.ServerLevel;

/** Stand-in of Sable's native Rapier bridge; the native physics engine is not rebuilt. */
public final class Rapier3D {
    private Rapier3D() {}

    /** The stand-in's scene of a level is named by the level's identity. */
    public static long getSceneHandle(ServerLevel level) {
        return System.identityHashCode(level);
    }

    private static void setMassProperties(long sceneHandle, int index, double mass, double[] centerOfMass,
                                          double[] inertiaTensor) {
    }
}
