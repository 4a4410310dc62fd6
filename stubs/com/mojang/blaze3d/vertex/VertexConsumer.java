// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

/** Records every vertex: position through the pose, colour (ARGB) and light. */
public class VertexConsumer {
    public final List<Vertex> vertices = new ArrayList<>();

    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        vertices.add(new Vertex(pose.pose().transformPosition(x, y, z, new Vector3f())));
        return this;
    }

    public VertexConsumer setColor(int r, int g, int b, int a) {
        vertices.getLast().color = a << 24 | r << 16 | g << 8 | b;
        return this;
    }

    public VertexConsumer setUv(float u, float v) { return this; }

    public VertexConsumer setOverlay(int overlay) { return this; }

    public VertexConsumer setLight(int light) {
        vertices.getLast().light = light;
        return this;
    }

    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) { return this; }

    public static final class Vertex {
        public final Vector3f position;
        public int color = -1, light;

        Vertex(Vector3f position) { this.position = position; }
    }
}
