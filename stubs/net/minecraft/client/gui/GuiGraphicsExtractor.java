// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import net.minecraft.world.item.ItemStack;

/** Records every fill, text and item of one frame in public lists. */
public class GuiGraphicsExtractor {
    public record Fill(int x0, int y0, int x1, int y1, int color) { }

    public record Text(String text, int x, int y, int color) { }

    /** x, y: the item's position through the pose. */
    public record Item(ItemStack stack, float x, float y) { }

    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() { return pose; }

    public void fill(int x0, int y0, int x1, int y1, int color) { fills.add(new Fill(x0, y0, x1, y1, color)); }

    public void text(Font font, String text, int x, int y, int color) { texts.add(new Text(text, x, y, color)); }

    public void centeredText(Font font, String text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color); }

    public void item(ItemStack stack, int x, int y) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        items.add(new Item(stack.copy(), at.x, at.y));
    }

    public void fakeItem(ItemStack stack, int x, int y) { item(stack, x, y); }
}
