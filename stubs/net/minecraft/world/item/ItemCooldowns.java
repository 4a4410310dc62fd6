// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Per-item cooldowns counted in player ticks. */
public class ItemCooldowns {
    private final Map<Item, Integer> ends = new HashMap<>();
    private int tick;

    public boolean isOnCooldown(ItemStack stack) { return getRemaining(stack) > 0; }
    public int getRemaining(ItemStack stack) { Integer e = ends.get(stack.getItem()); return e == null ? 0 : Math.max(0, e - tick); }
    public void addCooldown(ItemStack stack, int ticks) { ends.put(stack.getItem(), tick + ticks); }
    public void tick() { tick++; ends.values().removeIf(e -> e <= tick); }
}
