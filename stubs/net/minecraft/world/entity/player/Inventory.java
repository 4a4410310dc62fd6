// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** 36 slots; 0-8 are the hotbar and the selected one is the main hand. */
public class Inventory implements Container {
    public static final int SIZE = 36;
    public final Player player;
    private final ItemStack[] items = new ItemStack[SIZE];
    private int selected;
    private int changes;

    public Inventory(Player player) { this.player = player; java.util.Arrays.fill(items, ItemStack.EMPTY); }

    @Override public int getContainerSize() { return SIZE; }
    @Override public ItemStack getItem(int slot) { return items[slot]; }
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    @Override public ItemStack removeItem(int slot, int count) { ItemStack s = items[slot].split(count); if (items[slot].isEmpty()) items[slot] = ItemStack.EMPTY; return s; }
    @Override public ItemStack removeItemNoUpdate(int slot) { ItemStack s = items[slot]; items[slot] = ItemStack.EMPTY; return s; }
    @Override public void setChanged() { changes++; }

    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) { selected = slot; }
    public ItemStack getSelectedItem() { return items[selected]; }

    /** Merges into matching stacks, then the first empty slot; the stack keeps what did not fit. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int i = 0; i < SIZE && !stack.isEmpty(); i++) {
            ItemStack s = items[i];
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.isStackable() && s.getCount() < s.getMaxStackSize()) {
                int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(n); stack.shrink(n);
            }
        }
        for (int i = 0; i < SIZE && !stack.isEmpty(); i++) if (items[i].isEmpty()) items[i] = stack.copyAndClear();
        setChanged();
        return stack.isEmpty();
    }

    /** Count of the item over all slots. */
    public int countItem(net.minecraft.world.item.Item item) { int n = 0; for (ItemStack s : items) if (s.is(item)) n += s.getCount(); return n; }
}
