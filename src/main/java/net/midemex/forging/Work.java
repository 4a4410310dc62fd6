/*
 * Static helpers that keep forging state in an item stack's custom data, reading through a copied
 * tag and writing through CustomData.update. They cover metal units, heat that cools over time,
 * the chosen shape family and a quality tier from strike counts.
 */
package net.midemex.forging;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

public class Work {
    public static CompoundTag data(ItemStack stack) { return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag(); }
    public static int value(ItemStack stack, String key) { return data(stack).getIntOr(key, 0); }
    public static void put(ItemStack stack, String key, int value) { CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(key, value)); }
    /**
     * A stack with no metal_units key counts as 4 units.
     */
    public static int units(ItemStack stack) { return data(stack).getIntOr("metal_units", 4); }
    /**
     * An iron ingot is 4 units, a half 2 and a quarter 1; anything else is sized by Metals.units.
     */
    public static int inputUnits(ItemStack stack) { return stack.is(Items.IRON_INGOT) ? 4 : stack.is(ForgingMod.HALF.get()) ? 2 : stack.is(ForgingMod.QUARTER.get()) ? 1 : Metals.units(stack); }
    public static boolean loaded(ItemStack stack) { return value(stack, "loaded") == 1; }
    /**
     * Heat falls by one per two ticks since heat_time, floored at 20; heat 200 stored at time 1000
     * reads 150 at time 1100. With no heat_time stored, no cooling is applied.
     */
    public static int heat(ItemStack stack, long now) { CompoundTag data = data(stack); return Math.max(20, data.getIntOr("heat", 20) - (int)Math.max(0, (now - data.getLongOr("heat_time", now)) / 2)); }
    public static void heat(ItemStack stack, int heat, long now) { CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> { tag.putInt("heat", heat); tag.putLong("heat_time", now); }); }
    /**
     * Does nothing once striking has begun; otherwise picks a family from the units on hand (8 or
     * more gives 4, 6 or 7 gives 3, 4 or 5 gives 0, 2 or 3 gives 1, less gives 16) when the amount
     * changed or the current family costs more than is available.
     */
    public static void selectAffordable(ItemStack stack, boolean amountChanged) { if (stack.isEmpty() || value(stack, "strikes") > 0) return; int available = units(stack); if (amountChanged || ForgingMod.METAL_COST[family(stack)] > available) put(stack, "family", available >= 8 ? 4 : available >= 6 ? 3 : available >= 4 ? 0 : available >= 2 ? 1 : 16); }
    /**
     * Clamps the stored family into the FAMILIES range, so an out-of-range value reads as the
     * nearest valid index.
     */
    public static int family(ItemStack stack) { return Math.max(0, Math.min(ForgingMod.FAMILIES.length - 1, value(stack, "family"))); }
    public static void clearTongs(ItemStack stack) { stack.remove(DataComponents.CUSTOM_DATA); stack.set(DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath(ForgingMod.ID, "tongs")); }
    /**
     * The new stack holds one item and carries the old custom data over unchanged.
     */
    public static ItemStack convert(ItemStack stack, Item item) { ItemStack out = new ItemStack(item); out.set(DataComponents.CUSTOM_DATA, stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)); return out; }
    /**
     * The score is the percentage of good strikes minus 4 per flaw, floored at 0; 9 good of 10
     * with one flaw gives 86, tier 3. No strikes give tier 0.
     */
    public static int quality(ItemStack stack) { int strikes = value(stack, "strikes"), good = value(stack, "good"); int score = strikes == 0 ? 0 : Math.max(0, 100*good/strikes - value(stack, "flaws")*4); return score >= 90 ? 4 : score >= 75 ? 3 : score >= 55 ? 2 : score >= 30 ? 1 : 0; }
}
