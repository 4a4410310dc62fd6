/*
 * Backs the crucible screen and its VatEntity variant. On the server it exposes 25 integer data
 * slots read live from a CrucibleEntity; on the client those slots are synced into a plain
 * SimpleContainerData, which the screen reads through v. Button presses come back through
 * clickMenuButton. Only the server copy, where blockEntity is set, acts on them: it changes the
 * entity and then calls its update. The menu adds no item slots, so items move straight between
 * the player's inventory and the entity.
 */
package net.midemex.forging;

import java.util.Arrays;
import java.util.Set;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class MetalMenu extends AbstractContainerMenu {
    /**
     * Null on the client, and every server-side action checks this first.
     */
    final CrucibleEntity blockEntity;
    final ContainerData data;

    // Client-side constructor: without a block entity the values are synced into a SimpleContainerData.
    public MetalMenu(int id, Inventory inventory) {
        this(id, inventory, null);
    }

    public MetalMenu(int id, Inventory inv, CrucibleEntity blockEntity) {
        super(ForgingMod.METAL_MENU.get(), id);
        this.blockEntity = blockEntity;
        if (blockEntity == null) {
            // Must match the 25 returned by the server-side getCount so that addDataSlots
            // registers the same slots on both sides.
            this.data = new SimpleContainerData(25);
        } else {
            this.data = new ContainerData() {
                @Override
                public int get(int index) {
                    switch (index) {
                        case 0: return blockEntity.heat;
                        case 1: return blockEntity.fuel;
                        case 2: return blockEntity.liquid;
                        case 3: return blockEntity.recipe;
                        case 4: return blockEntity.mold.isEmpty() ? 0 : blockEntity.moldSize;
                        // 1 while a casting waits to be collected.
                        case 5: return (blockEntity.output.isEmpty()
                                && blockEntity.cooled.getItem(0).isEmpty()) ? 0 : 1;
                        case 18: return blockEntity.status();
                        // indexOf gives -1 for a metal missing from MoltenBucket.MATERIALS, and
                        // the max clamps that to 0.
                        case 19: return Math.max(0, Arrays.asList(MoltenBucket.MATERIALS).indexOf(blockEntity.metal));
                        case 20: return blockEntity.outletLength;
                        case 21: return blockEntity.tableStyle;
                        case 22: return blockEntity instanceof VatEntity ? 1 : 0;
                        // Sums in long and caps at Integer.MAX_VALUE so a large reserve total
                        // can't wrap negative when narrowed to int.
                        case 23: return (int) Math.min(Integer.MAX_VALUE, blockEntity.liquid + blockEntity.reserves.values().stream().mapToLong(Integer::intValue).sum());
                        case 24: return blockEntity.furnace() == null ? 0 : 1;
                    }
                    // Indices 6–17 map in order onto this list; for example, index 15 gives
                    // metals[9], which is steel. A metal never added reads 0.
                    if (index >= 6) {
                        String[] metals = {"iron", "copper", "gold", "carbon", "tin", "nickel", "titanium", "platinum", "bronze", "steel", "orichalcum", "mithril"};
                        return blockEntity.inputs.getOrDefault(metals[index - 6], 0);
                    }
                    return 0;
                }

                @Override
                public void set(int index, int value) {
                }

                @Override
                public int getCount() {
                    return 25;
                }
            };
        }
        addDataSlots(data);
    }

    /**
     * Returns the last synced value on the client and the live entity value on the server.
     */
    public int v(int index) {
        return data.get(index);
    }

    @Override
    public boolean stillValid(Player player) {
        // Because && binds tighter than ||, a client menu (null entity) is always valid. A server
        // menu needs a live entity whose block centre is within 8 blocks, a squared distance under
        // 64.
        return blockEntity == null || !blockEntity.isRemoved()
                && player.distanceToSqr(Vec3.atCenterOf(blockEntity.getBlockPos())) < 64;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking moves nothing, because the menu has no item slots to move between.
        return ItemStack.EMPTY;
    }

    // Button ids: 0/1 cycle recipe, 2 melt, 3 pour, 4 collect, 6 insert input, 7 insert mold,
    // 8 remove mold, 11 cycle table style.
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (blockEntity == null || !stillValid(player)) {
            return false;
        }
        if (id == 5) {
            return false;
        }
        // A vat has no pour, collect, mold or table-style controls, so those buttons are refused
        // before any dispatch.
        if (blockEntity instanceof VatEntity && Set.of(3, 4, 7, 8, 11).contains(id)) {
            return false;
        }
        if (id == 11) {
            blockEntity.tableStyle = (blockEntity.tableStyle + 1) % 3;
            blockEntity.update();
            return true;
        }
        if (id == 0 || id == 1) {
            int n = Metals.NAMES.length;
            // floorMod keeps the index within 0..n-1 in both directions. For example, recipe 0
            // with button 0 gives floorMod(-1, 8) = 7, the last entry of Metals.NAMES.
            blockEntity.recipe = Math.floorMod(blockEntity.recipe + (id == 0 ? -1 : 1), n);
            blockEntity.update();
            return true;
        }
        if (id == 2) {
            return blockEntity.melt(player);
        }
        if (id == 3) {
            return blockEntity.pour(player);
        }
        if (id == 4) {
            blockEntity.collect(player);
            return true;
        }
        if (id == 8) {
            // A mold can't be removed while its casting is still waiting in the output or cooled
            // slot.
            if (!blockEntity.output.isEmpty() || !blockEntity.cooled.getItem(0).isEmpty()) {
                blockEntity.message(player, "Collect casting before removing mold.");
                return false;
            }
            if (!blockEntity.mold.isEmpty()) {
                // The mold goes back into the inventory, or is dropped when there is no room,
                // before the entity's slot is cleared.
                if (!player.getInventory().add(blockEntity.mold.copy())) {
                    player.drop(blockEntity.mold.copy(), false);
                }
                blockEntity.mold = ItemStack.EMPTY;
                blockEntity.update();
            }
            return true;
        }
        // Buttons 6 and 7 use the first inventory slot, in index order, that holds an acceptable
        // item. Any other id, or no match, ends in the message below.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            // An inactive vat refuses on the first pass, before any stack is examined.
            if (blockEntity instanceof VatEntity vat && !vat.active()) return false;
            if (id == 6 && (Metals.input(stack) != null || Metals.recoveredUnits(stack) > 0 || stack.is(ForgingMod.CLUMP_ITEM.get()) || Salvage.accepts(stack))) {
                // Caps the entity's combined input amounts at 4096; once the sum reaches that,
                // further inserts are refused.
                if (blockEntity.inputs.values().stream().mapToInt(Integer::intValue).sum() >= 4096) return false;
                blockEntity.addInput(stack);
                return true;
            }
            // Block molds (size 36) are excluded, so only ingot, half and quarter molds can be
            // fitted from here.
            if (id == 7 && Metals.mold(stack) > 0 && Metals.mold(stack) != 36) {
                if (!blockEntity.ensureBed()) return false;
                if (!blockEntity.output.isEmpty() || !blockEntity.cooled.getItem(0).isEmpty()) return false;
                // An already fitted mold is swapped out to the inventory, or dropped when there is
                // no room, before the new one takes its place.
                if (!blockEntity.mold.isEmpty() && !player.getInventory().add(blockEntity.mold.copy())) player.drop(blockEntity.mold.copy(), false);
                // Only one item of the stack becomes the mold, and moldSize records its unit size
                // for data slot 4.
                blockEntity.mold = stack.copyWithCount(1);
                blockEntity.moldSize = Metals.mold(stack);
                stack.shrink(1);
                blockEntity.update();
                return true;
            }
        }
        blockEntity.message(player, "Required fuel/input/mold not in inventory.");
        return false;
    }
}
