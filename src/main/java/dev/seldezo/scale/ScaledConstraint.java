package dev.seldezo.scale;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniondc;
import org.joml.Vector3dc;

/**
 * Mixin-side view of a scaled coupling's state.
 */
public interface ScaledConstraint {

    /** What the coupling is attached to - the host sub-levels of its anchors. */
    void sablescale$setBodies(@Nullable ServerSubLevel a, @Nullable ServerSubLevel b);

    /**
     * Either host may be null when that anchor is not on a sub-level.
     */
    @Nullable ServerSubLevel sablescale$bodyA();

    /**
     * Same rule as the first body: null when the anchor is not on a sub-level.
     */
    @Nullable ServerSubLevel sablescale$bodyB();

    /**
     * Remember the local frames the constraint was set up with, so its alignment can be
     * kept after scaling.
     *
     * <p>The rotations may be {@code null}.
     */
    void sablescale$rememberFrames(
            Vector3dc localPosA, @Nullable Quaterniondc localRotA,
            Vector3dc localPosB, @Nullable Quaterniondc localRotB);

    /** Re-aim the constraint after its sub-levels have scaled. */
    void sablescale$reaim();
}
