package com.mojang.blaze3d.vertex;

/** Stand-in of Blaze3D's vertex formats, the position-colour one the mod uses. */
public final class DefaultVertexFormat {
    /**
     * This format lists no elements, unlike Blaze3D's position and colour.
     */
    public static final VertexFormat POSITION_COLOR = new VertexFormat();

    private DefaultVertexFormat() {}
}
