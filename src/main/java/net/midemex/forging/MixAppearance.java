/*
 * Computes 256 colours that show a clump's molten mix as speckles, with each material covering a
 * share of pixels proportional to its amount. apply stores them on clump items only, as the colour
 * list of their custom model data.
 */
package net.midemex.forging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;

public class MixAppearance {
    public static int[] pixels(ItemStack stack) {
        long[] votes = new long[MoltenBucket.MATERIALS.length];
        long total = 0;
        Map<String, Integer> mix = MoltenBucket.contents(stack);
        for (int m = 0; m < votes.length; m++) {
            String name = MoltenBucket.MATERIALS[m];
            // Counts in thirds: each unit in the mix counts 3, plus any salvage thirds recorded
            // for that material, with negatives taken as 0.
            votes[m] = 3L * mix.getOrDefault(name, 0)
                    + Math.max(0, Work.data(stack).getIntOr("salvage_thirds_" + name, 0));
            total += votes[m];
        }
        int[] pixels = new int[256];
        if (total == 0) {
            Arrays.fill(pixels, 0x8695A6);
            return pixels;
        }
        for (int i = 0; i < pixels.length; i++) {
            // Because 137 is odd, r takes every value 0–255 exactly once in a scattered order. For
            // example, with votes 30 and 10 (total 40), r up to 191 gives a pick below 30, so 192
            // pixels take the first material and 64 the second, a 3:1 split.
            int r = (i * 137 + 53) % pixels.length;
            long pick = r * total / pixels.length;
            int material = 0;
            long upto = votes[0];
            while (pick >= upto && material < votes.length - 1) upto += votes[++material];
            int base = Metals.color(MoltenBucket.MATERIALS[material]);
            // Shade runs from 0.83 to 1.01, and Math.min clamps channels pushed past 255.
            float shade = 0.83f + ((i * 37 + 11) % 19) / 100f;
            int red = Math.min(255, (int) (((base >> 16) & 0xFF) * shade));
            int green = Math.min(255, (int) (((base >> 8) & 0xFF) * shade));
            int blue = Math.min(255, (int) ((base & 0xFF) * shade));
            pixels[i] = red << 16 | green << 8 | blue;
        }
        return pixels;
    }

    public static void apply(ItemStack stack) {
        if (!stack.is(ForgingMod.CLUMP_ITEM.get())) return;
        List<Integer> colors = new ArrayList<>();
        for (int color : pixels(stack)) colors.add(color);
        stack.set(DataComponents.CUSTOM_MODEL_DATA,
                new CustomModelData(List.of(), List.of(), List.of(), colors));
        stack.remove(DataComponents.ITEM_MODEL);
    }
}
