// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.client.renderer.item;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** The item to draw: its model id (null when empty), the stack and the display context. */
public class ItemStackRenderState {
    public Identifier model;
    public ItemStack stack = ItemStack.EMPTY;
    public ItemDisplayContext displayContext;

    public boolean isEmpty() { return model == null; }

    public void submit(PoseStack pose, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        if (model != null) collector.items.add(new SubmitNodeCollector.Item(model, stack, new Matrix4f(pose.last().pose()), light));
    }
}
