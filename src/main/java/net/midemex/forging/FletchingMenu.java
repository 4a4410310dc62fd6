/*
 * A menu, opened by right-clicking a vanilla fletching table without sneaking, that crafts forged
 * arrows straight from the player's inventory. Four locked slots preview the first turned shaft,
 * arrowhead and feather found and the arrow they would make, and refresh rebuilds them on every
 * broadcastChanges. Button 0 uses up one of each part and gives the arrow, dropping it if the
 * inventory is full. The arrow's custom data records the head's material and tier.
 */
package net.midemex.forging;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class FletchingMenu extends AbstractContainerMenu {
    final Inventory inv;
    final BlockPos pos;
    /**
     * Slots 0–2 show the parts in the order shaft, arrowhead, feather; slot 3 shows the result.
     */
    final SimpleContainer previews = new SimpleContainer(4);

    /**
     * With a null position, stillValid always returns true.
     */
    public FletchingMenu(int id, Inventory inv) { this(id, inv, null); }
    public FletchingMenu(int id, Inventory inv, BlockPos p) {
        super(ForgingMod.FLETCHING_MENU.get(), id);
        this.inv = inv;
        this.pos = p;
        // Slots sit at x 20, 85, 150 and 215; they refuse both placing and taking, so they only
        // display.
        for (int i = 0; i < 4; i++) addSlot(new Slot(previews, i, 20 + i * 65, 60) {
            public boolean mayPlace(ItemStack s) { return false; }
            public boolean mayPickup(Player p) { return false; }
        });
        refresh();
    }

    public static int tier(ItemStack s) {
        // The tier is the index of the matching entry in ForgingMod.WEAPONS.get(16), so it runs
        // from 0 to TIERS.length - 1; -1 means the stack is not an arrowhead.
        for (int i = 0; i < ForgingMod.TIERS.length; i++) if (s.is(ForgingMod.WEAPONS.get(16).get(i).get())) return i;
        return -1;
    }

    // Inventory slot holding the given part: 0 = turned shaft, 1 = arrowhead, 2 = feather.
    int find(int part) {
        // Returns the first matching slot in container order; a shaft counts only when Work.value
        // marks it "turned" as 1.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (part == 0 ? s.is(ForgingMod.ARROW_SHAFT.get()) && Work.value(s, "turned") == 1
                        : part == 1 ? tier(s) >= 0
                        : s.is(Items.FEATHER)) return i;
        }
        return -1;
    }

    public static ItemStack result(ItemStack head) {
        // Anything that is not an arrowhead gives EMPTY.
        if (tier(head) < 0) return ItemStack.EMPTY;
        ItemStack out = new ItemStack(ForgingMod.FORGED_ARROW.get());
        // Material falls back to "steel" when the head has no "material" string.
        CustomData.update(DataComponents.CUSTOM_DATA, out, d -> { d.putString("material", Work.data(head).getStringOr("material", "steel")); d.putInt("head_tier", tier(head)); });
        return out;
    }

    void refresh() {
        for (int i = 0; i < 3; i++) {
            int slot = find(i);
            // A one-item copy, so the preview never shares the inventory's stack.
            previews.setItem(i, slot < 0 ? ItemStack.EMPTY : inv.getItem(slot).copyWithCount(1));
        }
        // The result shows only when all three parts were found.
        previews.setItem(3, !previews.getItem(0).isEmpty() && !previews.getItem(1).isEmpty() && !previews.getItem(2).isEmpty() ? result(previews.getItem(1)) : ItemStack.EMPTY);
    }
    public void broadcastChanges() { refresh(); super.broadcastChanges(); }
    public boolean stillValid(Player p) {
        // The table must still stand, and the player must be within 8 blocks of its centre, since
        // 64 is 8 squared.
        return pos == null || p.level().getBlockState(pos).is(Blocks.FLETCHING_TABLE) && p.distanceToSqr(Vec3.atCenterOf(pos)) < 64;
    }
    /**
     * Shift-clicking moves nothing.
     */
    public ItemStack quickMoveStack(Player p, int i) { return ItemStack.EMPTY; }
    public boolean clickMenuButton(Player p, int id) {
        // Only button 0 crafts.
        if (id != 0 || !stillValid(p)) return false;
        int shaft = find(0), head = find(1), feather = find(2);
        if (shaft < 0 || head < 0 || feather < 0) { p.sendOverlayMessage(Component.literal("Carry one lathe-turned shaft, forged arrowhead and feather.")); return false; }
        // The result is built before shrink, because a head stack of one becomes empty and would
        // then give EMPTY.
        ItemStack out = result(inv.getItem(head));
        inv.getItem(shaft).shrink(1); inv.getItem(head).shrink(1); inv.getItem(feather).shrink(1);
        if (!inv.add(out)) p.drop(out, false);
        // Refreshing right away lets the previews show the next set of parts, or empties them.
        inv.setChanged(); refresh(); broadcastChanges();
        return true;
    }

    @EventBusSubscriber(modid = ForgingMod.ID)
    public static class Events {
        @SubscribeEvent
        public static void interact(PlayerInteractEvent.RightClickBlock e) {
            Level l = e.getLevel();
            if (!l.getBlockState(e.getPos()).is(Blocks.FLETCHING_TABLE)) return;
            // Sneaking skips the menu and leaves the click to normal handling.
            if (e.getEntity().isShiftKeyDown()) return;
            // The event is cancelled on both sides, so the vanilla table handling never runs, and
            // only the server opens the menu.
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.SUCCESS);
            if (!l.isClientSide()) e.getEntity().openMenu(new SimpleMenuProvider((id, inv, p) -> new FletchingMenu(id, inv, e.getPos()), Component.literal("Forged Arrow Fletching")));
        }
    }
}
