// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Item handler over a container: inserts where canPlaceItem allows, extracts from the slots. */
public class VanillaContainerWrapper {
    private final Container container;

    private VanillaContainerWrapper(Container container) { this.container = container; }

    public static VanillaContainerWrapper of(Container container) { return new VanillaContainerWrapper(container); }

    /** Returns what did not fit. */
    public ItemStack insert(ItemStack stack) {
        ItemStack rest = stack.copy();
        for (int i = 0; i < container.getContainerSize() && !rest.isEmpty(); i++) {
            if (!container.canPlaceItem(i, rest)) continue;
            ItemStack in = container.getItem(i);
            if (in.isEmpty()) { container.setItem(i, rest.split(Math.min(rest.getCount(), rest.getMaxStackSize()))); continue; }
            if (!ItemStack.isSameItemSameComponents(in, rest)) continue;
            int move = Math.min(rest.getCount(), in.getMaxStackSize() - in.getCount());
            if (move > 0) { in.grow(move); rest.shrink(move); }
        }
        if (rest.getCount() != stack.getCount()) container.setChanged();
        return rest;
    }

    public ItemStack extract(int slot, int amount) {
        ItemStack out = container.removeItem(slot, amount);
        if (!out.isEmpty()) container.setChanged();
        return out;
    }

    public int size() { return container.getContainerSize(); }
}
