package com.mojang.blaze3d.vertex;

/** Stand-in of Blaze3D's tesselator: hands out buffer builders. */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    public static Tesselator getInstance() { return INSTANCE; }

    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) {
        // The format is ignored, and each call gets a fresh builder.
        return new BufferBuilder(mode);
    }
}
