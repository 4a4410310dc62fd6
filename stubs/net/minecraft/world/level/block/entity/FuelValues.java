// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.level.block.entity;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Burn times in ticks: coal and charcoal 1600, logs 300, a lava bucket 20000. */
public class FuelValues {
    public boolean isFuel(ItemStack stack) { return burnDuration(stack) > 0; }

    public int burnDuration(ItemStack stack) {
        if (stack.isEmpty()) return 0;
        if (stack.is(Items.COAL) || stack.is(Items.CHARCOAL)) return 1600;
        if (stack.is(Items.LAVA_BUCKET)) return 20000;
        return stack.is(ItemTags.LOGS) ? 300 : 0;
    }
}
