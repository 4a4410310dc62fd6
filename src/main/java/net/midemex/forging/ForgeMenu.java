/*
 * Container menu for a forging station block entity that exposes the station's state to the screen
 * through 27 read-only synced integers and turns screen button presses into station actions. Built
 * without a block entity (the two-argument constructor), the data is a plain SimpleContainerData
 * that syncing fills in. For station kind 4, three display-only slots mirror the metal, the handle
 * and a preview of the finished weapon, refreshed on each broadcastChanges. clickMenuButton
 * dispatches by button id: some ids call station methods directly, while the rest find a matching
 * item in the player's inventory, swap it into the main hand, simulate a click on the station's
 * top face and swap it back.
 */
package net.midemex.forging;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class ForgeMenu extends AbstractContainerMenu {
    /**
     * station is null when the menu is built without a block entity, and every action path checks
     * for that first.
     */
    final StationEntity station; final ContainerData data;
    public ForgeMenu(int id, Inventory inv) { this(id, inv, null); }
    public ForgeMenu(int id, Inventory inv, StationEntity blockEntity) {
        super(ForgingMod.MENU.get(), id);
        station = blockEntity;
        // Indices: 0 kind, 1 heat, 2 fuel, 3-5 and 10-15 work counters read from the metal stack,
        // 6 family, 7 water, 8 is 0/1/2 for empty/other/blade, 9 an animation frame or ticks since
        // the last hit, 16 units, 17 metal cost, 18-25 the handle profile, 26 shaft mode. set does
        // nothing, so writes never reach the station.
        data = blockEntity == null ? new SimpleContainerData(27) : new ContainerData() {
            public int getCount() { return 27; }
            public void set(int i, int v) { }
            public int get(int i) {
                // Values are computed on each get, so time-based ones such as heat are current at
                // every sync.
                long now = blockEntity.getLevel().getGameTime();
                if (i == 26) return blockEntity.shaftMode ? 1 : 0;
                // This covers indices 18 to 25, so Handles.profile must return at least eight
                // entries.
                if (i >= 18) return Handles.profile(blockEntity.metal)[i - 18];
                return switch (i) {
                    case 0 -> blockEntity.kind();
                    case 1 -> blockEntity.metal.isEmpty() ? 0 : Work.heat(blockEntity.metal, now);
                    case 2 -> blockEntity.fuel;
                    case 3 -> Work.value(blockEntity.metal, "strikes");
                    case 4 -> Work.value(blockEntity.metal, "good");
                    case 5 -> Work.value(blockEntity.metal, "flaws");
                    case 6 -> Work.family(blockEntity.metal);
                    case 7 -> blockEntity.water;
                    case 8 -> blockEntity.metal.isEmpty() ? 0 : blockEntity.metal.is(ForgingMod.BLADE.get()) ? 2 : 1;
                    // For kinds 3 and up this cycles 0..3, changing every four ticks; for example,
                    // game time 13 gives 13/4=3 and 3%4=3. Otherwise it is the ticks since the
                    // last hit, capped at 100, or 20 when lastHit is negative.
                    case 9 -> blockEntity.kind() >= 3 ? (int)((now / 4) % 4) : (blockEntity.lastHit < 0 ? 20 : (int)Math.min(100, now - blockEntity.lastHit));
                    case 10 -> Work.value(blockEntity.metal, "grinds");
                    case 11 -> Work.value(blockEntity.metal, "grind_good");
                    case 12 -> Work.value(blockEntity.metal, "turns");
                    case 13 -> Work.value(blockEntity.metal, "turn_good");
                    case 14 -> Work.value(blockEntity.metal, "turned");
                    case 15 -> Work.value(blockEntity.metal, "handle_quality");
                    case 16 -> blockEntity.metal.isEmpty() ? 0 : Work.units(blockEntity.metal);
                    // The family indexes METAL_COST even when the metal slot is empty, so the
                    // family of an empty stack must be a valid index.
                    case 17 -> ForgingMod.METAL_COST[Work.family(blockEntity.metal)];
                    default -> 0;
                };
            }
        };
        // Registers the 27 values so the menu keeps them synced with the client.
        addDataSlots(data);
        // The slots hold copies in a private container; mayPlace and mayPickup both return false,
        // so they only display.
        SimpleContainer contents = new SimpleContainer(3);
        if (blockEntity != null && blockEntity.stationKind() == 4) {
            contents.setItem(0, blockEntity.metal.copy());
            contents.setItem(1, blockEntity.handle.copy());
            contents.setItem(2, preview(blockEntity));
        }
        for (int i = 0; i < 3; i++) {
            // The slots sit at x 40, 110 and 220, all at y 65. isActive reads synced index 0, so
            // they show only while the station kind is 4.
            addSlot(new Slot(contents, i, new int[]{40,110,220}[i], 65) {
                public boolean isActive() { return v(0) == 4; }
                public boolean mayPlace(ItemStack stack) { return false; }
                public boolean mayPickup(Player player) { return false; }
            });
        }
    }
    /**
     * Picks the weapon item by the metal's family and quality and applies the handle when one is
     * present; with no metal it returns EMPTY.
     */
    public static ItemStack preview(StationEntity e) {
        if (e.metal.isEmpty()) return ItemStack.EMPTY;
        ItemStack s = new ItemStack(ForgingMod.WEAPONS.get(Work.family(e.metal)).get(Work.quality(e.metal)).get());
        if (!e.handle.isEmpty()) Handles.apply(s, e.handle);
        return s;
    }
    public void broadcastChanges() {
        // The size check skips a menu with a different slot layout. The slots are set before super
        // so the new stacks go out in the same sync.
        if (station != null && station.kind() == 4 && slots.size() == 3) {
            slots.get(0).set(station.metal.copy());
            slots.get(1).set(station.handle.copy());
            slots.get(2).set(preview(station));
        }
        super.broadcastChanges();
    }
    public int v(int i) { return data.get(i); }
    /**
     * A squared distance under 64 means within 8 blocks of the block centre.
     */
    public boolean stillValid(Player p) { return station == null || (!station.isRemoved() && p.distanceToSqr(Vec3.atCenterOf(station.getBlockPos())) < 64); }
    /**
     * Shift-clicking moves nothing.
     */
    public ItemStack quickMoveStack(Player p, int i) { return ItemStack.EMPTY; }
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (station == null || !stillValid(player)) return false;
        // Ids 22, 20 and 21 act only at their matching station kind; 21 gives the metal and the
        // handle back to the player and clears both.
        if (id == 22 && station.kind() == 5) { station.shaftMode = !station.shaftMode; station.changed(); return true; }
        if (id == 20 && station.kind() == 4) { station.assemble(player); return true; }
        if (id == 21 && station.kind() == 4) {
            if (!station.metal.isEmpty()) station.give(player, station.metal.copy());
            if (!station.handle.isEmpty()) station.give(player, station.handle.copy());
            station.metal = ItemStack.EMPTY; station.handle = ItemStack.EMPTY; station.changed(); return true;
        }
        if (id >= 30 && id < 46) {
            if (station.kind() != 5 || station.metal.isEmpty()) return false;
            // Ids 30 to 45 encode eight segments times two directions, with even offsets lowering
            // and odd offsets raising. For example, id 35 gives offset 5, segment 2, delta +1.
            int seg = (id - 30) / 2, delta = (id - 30) % 2 == 0 ? -1 : 1;
            ItemStack tool = ItemStack.EMPTY;
            // A gouge, skew or parting tool anywhere in the inventory allows the edit; the found
            // stack is only checked, not passed on.
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack s = player.getInventory().getItem(i);
                if (s.is(ForgingMod.GOUGE.get()) || s.is(ForgingMod.SKEW.get()) || s.is(ForgingMod.PARTING.get())) { tool = s; break; }
            }
            if (tool.isEmpty()) { station.msg(player, "A lathe tool is required to edit the profile."); return false; }
            Handles.edit(station.metal, seg, delta); station.changed(); return true;
        }
        if ((id == 8 || id == 9)) {
            // Ids 8 and 9 step the family forward or back, only at kind 1 or lower and only before
            // any strike is recorded.
            if (station.kind() > 1 || station.metal.isEmpty()) return false;
            if (Work.value(station.metal, "strikes") > 0) return false;
            station.cycleFamily(id == 8 ? 1 : -1); return true;
        }
        if (id == 7) {
            if (station.metal.isEmpty()) return false;
            // Finishing needs at least 16 grinds on kind 3 or 12 turns on kind 5. Kind 5 finishes
            // through craftStation; kinds 2 to 4 hand over the item, with kind 3 using
            // groundOutput.
            if ((station.kind() == 3 && Work.value(station.metal, "grinds") < 16)
                    || (station.kind() == 5 && Work.value(station.metal, "turns") < 12)) return false;
            if (station.kind() == 5) {
                station.craftStation(player, InteractionHand.MAIN_HAND, null);
                return true;
            }
            if (station.kind() != 2 && station.kind() != 3 && station.kind() != 4) return false;
            station.give(player, station.kind() == 3 ? station.groundOutput() : station.metal.copy());
            station.metal = ItemStack.EMPTY;
            station.changed(); return true;
        }
        if (id == 11 || id == 16 || id == 17)
            return station.kind() == 3 && station.processPass(player, id == 11 ? 0 : (id == 16 ? 1 : 2));
        // Maps each remaining id to the item it needs; an unknown id matches nothing and ends with
        // the missing-item message.
        Predicate<ItemStack> pick = s -> switch (id) {
            case 0 -> Work.inputUnits(s) > 0;
            case 1 -> s.is(Items.COAL) || s.is(Items.CHARCOAL);
            case 2 -> s.is(ForgingMod.TONGS.get());
            case 3, 4 -> s.is(ForgingMod.HAMMER.get());
            case 5 -> s.is(Items.WATER_BUCKET);
            case 6 -> s.is(ForgingMod.HANDLE.get());
            case 10 -> s.is(ForgingMod.BLADE.get());
            case 12 -> s.is(ItemTags.LOGS);
            case 13 -> s.is(ForgingMod.GOUGE.get());
            case 14 -> s.is(ForgingMod.SKEW.get());
            case 15 -> s.is(ForgingMod.PARTING.get());
            default -> false;
        };
        int found = -1;
        // The first matching inventory slot wins.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) if (pick.test(player.getInventory().getItem(i))) { found = i; break; }
        if (found < 0) { station.msg(player, "Required tool/material missing in your inventory."); return false; }
        // GUI-triggered work is performed with the found tool temporarily in hand
        ItemStack sel = player.getInventory().getItem(found);
        ItemStack held = player.getMainHandItem();
        int handSlot = player.getInventory().getSelectedSlot();
        // When the found item is already selected nothing moves; otherwise the held stack and the
        // found stack trade places.
        boolean swap = found != handSlot;
        if (swap) {
            player.getInventory().setItem(found, held);
            player.setItemInHand(InteractionHand.MAIN_HAND, sel);
        }
        // interaction point on the top face, offset sideways according to the station's facing
        BlockPos pos = station.getBlockPos();
        // Hammer id 4 targets 0.70 across the face and other ids 0.30, mirrored for south and
        // west; for example, facing south with id 4 gives ox 0.30.
        double lat = (id == 4 ? 0.70 : 0.30), ox = 0.5, oz = 0.5;
        switch (station.getBlockState().getValue(StationBlock.FACING)) {
            case NORTH -> ox = lat; case EAST -> oz = lat;
            case SOUTH -> ox = 1 - lat; case WEST -> oz = 1 - lat;
            default -> { }
        }
        BlockHitResult hit = new BlockHitResult(
                new Vec3(pos.getX() + ox, pos.getY() + 0.95, pos.getZ() + oz),
                Direction.UP, pos, false);
        // Ids 3 and 4 hammer directly, only at kind 1 with metal present; every other id goes
        // through interact with the built hit.
        if (id != 3 && id != 4)
            station.interact(player, InteractionHand.MAIN_HAND, hit);
        else if (station.kind() == 1 && !station.metal.isEmpty())
            station.hammer(player, player.getMainHandItem(), InteractionHand.MAIN_HAND, hit, station.getLevel().getGameTime());
        if (swap) {
            // Swapping back takes whatever the action left in hand, possibly changed or emptied,
            // so that stack returns to the found slot.
            ItemStack work = player.getMainHandItem();
            player.setItemInHand(InteractionHand.MAIN_HAND, player.getInventory().getItem(found));
            player.getInventory().setItem(found, work);
        }
        player.getInventory().setChanged();
        // Pushes the station's new state at once rather than waiting for the next tick.
        broadcastChanges();
        return true;
    }
}
