/*
 * Works out which metal a weapon is made of and how many quarter units it yields, for this mod's
 * weapons and for vanilla tools. accepts tells whether that metal is one the molten bucket can
 * hold.
 */
package net.midemex.forging;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredItem;

public class Salvage {
    public record Material(String metal, int quarters){}

    public static Material material(ItemStack s) {
        // Mod weapons read their material from custom data, defaulting to steel, and take their
        // cost from the family index.
        for (int f = 0; f < ForgingMod.FAMILIES.length; f++)
            for (DeferredItem<SmithItem> w : ForgingMod.WEAPONS.get(f))
                if (s.is(w.get())) return new Material(Work.data(s).getStringOr("material","steel"), ForgingMod.METAL_COST[f]);
        for (String n : List.of("iron","gold","copper","diamond")) {
            // Vanilla item ids use "golden" for gold tools.
            String vanilla = n.equals("gold") ? "golden" : n;
            for (String p : List.of("sword","axe","spear")) {
                Item tool = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("minecraft", vanilla + "_" + p));
                // Vanilla yields: axe 12, sword 8, spear 4 quarters.
                if (s.is(tool)) return new Material(n, p.equals("axe") ? 12 : p.equals("sword") ? 8 : 4);
            }
        }
        for (String p : List.of("sword","axe","spear")) {
            Item tool = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("minecraft", "netherite_" + p));
            // Netherite weapons count as 4 quarters whatever their shape.
            if (s.is(tool)) return new Material("netherite", 4);
        }
        // Null means the item is not salvageable.
        return null;
    }

    /**
     * Netherite counts three times, so 4 quarters give 12; any other metal returns its quarters
     * unchanged.
     */
    public static int thirds(Material m) { return m.metal().equals("netherite") ? m.quarters() * 3 : m.quarters(); }
    public static boolean accepts(ItemStack s) { Material m=material(s); return m!=null && Arrays.asList(MoltenBucket.MATERIALS).contains(m.metal()); }
}
