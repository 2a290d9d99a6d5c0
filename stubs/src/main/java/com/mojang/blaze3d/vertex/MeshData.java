package com.mojang.blaze3d.vertex;

import java.util.List;

/** Stand-in of Blaze3D's built mesh: its mode and vertices, each x, y, z, r, g, b, a. */
public record MeshData(VertexFormat.Mode mode, List<float[]> vertices) {}
