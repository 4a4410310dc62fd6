// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Slots and data slots; broadcastChanges copies them into the client menu when one is attached (contract 5). */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final List<ContainerData> data = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    /** The client's own menu for this one, set when a client opens it. */
    public AbstractContainerMenu clientCopy;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) { slot.index = slots.size(); slots.add(slot); return slot; }
    protected void addDataSlots(ContainerData d) { data.add(d); }

    /** Total data slot count over every added ContainerData. */
    public int getDataCount() { int n = 0; for (ContainerData d : data) n += d.getCount(); return n; }
    public int getData(int index) { for (ContainerData d : data) { if (index < d.getCount()) return d.get(index); index -= d.getCount(); } throw new IndexOutOfBoundsException(); }
    public void setData(int index, int value) { for (ContainerData d : data) { if (index < d.getCount()) { d.set(index, value); return; } index -= d.getCount(); } }

    public void broadcastChanges() {
        if (clientCopy == null) return;
        for (int i = 0; i < getDataCount(); i++) clientCopy.setData(i, getData(i));
        for (int i = 0; i < slots.size() && i < clientCopy.slots.size(); i++) clientCopy.slots.get(i).set(slots.get(i).getItem().copy());
    }

    public abstract boolean stillValid(Player player);
    public abstract ItemStack quickMoveStack(Player player, int index);
    public boolean clickMenuButton(Player player, int id) { return false; }
}
