package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of Blaze3D's draw call: records every mesh drawn, for the host to read. */
public final class BufferUploader {
    private static final List<MeshData> DRAWN = new ArrayList<>();

    private BufferUploader() {}

    /**
     * Records the mesh here instead of drawing it, as Blaze3D does.
     */
    public static void drawWithShader(MeshData mesh) { DRAWN.add(mesh); }

    /** Every mesh drawn since the host last cleared the list. */
    public static List<MeshData> drawn() { return DRAWN; }
}
