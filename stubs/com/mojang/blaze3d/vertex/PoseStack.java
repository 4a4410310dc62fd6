// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public Pose last() { return poses.peek(); }

    public void pushPose() { poses.push(new Pose(new Matrix4f(last().pose()), new Matrix3f(last().normal()))); }

    public void popPose() { poses.pop(); }

    public void translate(double x, double y, double z) { last().pose().translate((float) x, (float) y, (float) z); }

    /**
     * Scales only the pose matrix; Minecraft's PoseStack also corrects the normal matrix for
     * non-uniform or negative scales.
     */
    public void scale(float x, float y, float z) { last().pose().scale(x, y, z); }

    public void mulPose(Quaternionf rotation) { last().pose().rotate(rotation); last().normal().rotate(rotation); }

    public record Pose(Matrix4f pose, Matrix3f normal) { }
}
