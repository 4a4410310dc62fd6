// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** Runs each custom-geometry callback at once into a recording VertexConsumer, and records each submitted item. */
public class SubmitNodeCollector {
    public record Geometry(RenderType renderType, List<VertexConsumer.Vertex> vertices) { }

    public record Item(Identifier model, ItemStack stack, Matrix4f pose, int light) { }

    public final List<Geometry> geometry = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();

    public void submitCustomGeometry(PoseStack pose, RenderType renderType, CustomGeometryRenderer renderer) {
        VertexConsumer consumer = new VertexConsumer();
        PoseStack.Pose last = pose.last();
        renderer.render(new PoseStack.Pose(new Matrix4f(last.pose()), new Matrix3f(last.normal())), consumer);
        geometry.add(new Geometry(renderType, consumer.vertices));
    }

    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
