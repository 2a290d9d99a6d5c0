package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Stand-in of Blaze3D's matrix stack, holding one pose. */
public class PoseStack {
    /**
     * One fixed pose with no push or pop, unlike Blaze3D's stack.
     */
    private final Pose pose = new Pose(new Matrix4f());

    public Pose last() { return pose; }

    public record Pose(Matrix4f pose) {}
}
