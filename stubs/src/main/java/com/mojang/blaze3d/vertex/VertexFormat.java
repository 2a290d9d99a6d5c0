package com.mojang.blaze3d.vertex;

/** Stand-in of Blaze3D's vertex format and primitive modes. */
public class VertexFormat {
    /**
     * Only two of Blaze3D's primitive modes exist here.
     */
    public enum Mode { DEBUG_LINES, QUADS }
}
