package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

/** Stand-in of Blaze3D's render state calls; the stand-in has no GPU state to set. */
public final class RenderSystem {
    private RenderSystem() {}

    /**
     * These set no render state here, unlike Blaze3D, where each call changes OpenGL state.
     */
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void disableCull() {}
    public static void enableCull() {}
    public static void disableDepthTest() {}
    public static void enableDepthTest() {}
    public static void lineWidth(float width) {}
    public static void setShader(Supplier<ShaderInstance> shader) {}
}
