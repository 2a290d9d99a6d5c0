package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Stand-in of Blaze3D's buffer builder: collects transformed, coloured vertices. */
public class BufferBuilder {
    private final VertexFormat.Mode mode;
    private final List<float[]> vertices = new ArrayList<>();

    BufferBuilder(VertexFormat.Mode mode) {
        this.mode = mode;
    }

    public BufferBuilder addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
        // An uncoloured vertex stays opaque white here; Minecraft's builder throws on missing
        // vertex elements.
        vertices.add(new float[]{p.x, p.y, p.z, 255, 255, 255, 255});
        return this;
    }

    public BufferBuilder setColor(int r, int g, int b, int a) {
        float[] v = vertices.get(vertices.size() - 1);
        v[3] = r;
        v[4] = g;
        v[5] = b;
        v[6] = a;
        return this;
    }

    public MeshData buildOrThrow() {
        if (vertices.isEmpty()) throw new IllegalStateException("BufferBuilder was empty");
        return new MeshData(mode, List.copyOf(vertices));
    }
}
