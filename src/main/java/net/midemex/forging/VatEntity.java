/*
 * Runs one cell of a multiblock vat, a 3x3 layer of crucible cells over mold tables with a furnace
 * set into one edge and a second 3x3 layer above. Each cell finds its structure through VatLayout
 * and resolves the controller, the middle lower cell, which alone holds the molten contents. Other
 * cells hand input and clicks on to the controller. The per-tick method pushes feed slots into the
 * controller, copies heat and fuel from the furnace into the controller and melts on a 20-tick
 * cadence, and refreshes block states so cells and tables show the joined shape and fill level.
 * The cached controller and furnace positions persist across saves.
 */
package net.midemex.forging;

import java.util.LinkedHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;

public class VatEntity extends CrucibleEntity {
    /**
     * Cached controller position; once set, owner() returns the block entity here directly without
     * rescanning.
     */
    public BlockPos center = null;
    /**
     * Cached furnace position, used by structure() so it can rebuild the layout without searching.
     */
    public BlockPos oven = null;
    /**
     * Game time before which owner() skips a fresh search while no controller is cached.
     */
    public long nextLookup = 0L;

    public VatEntity(BlockPos pos, BlockState state) {
        super(ForgingMod.VAT_BE.get(), pos, state);
        compactMigrated = true;
    }

    public VatLayout structure() {
        // With a cached oven the layout is rebuilt straight from it. Otherwise, or when no furnace
        // stands there any more, it scans nearby oven positions through VatLayout.find, and a
        // complete layout found so becomes the cached oven, as in owner().
        VatLayout layout = this.oven == null ? null : VatLayout.fromOven(this.level, this.oven);
        if (layout == null && (layout = VatLayout.find(this.level, this.worldPosition)) != null && layout.complete()) this.oven = layout.oven();
        return layout;
    }

    /**
     * Resolves the controller for this cell, which may be this cell itself; returns null when the
     * structure is incomplete or no vat block entity stands at the controller position.
     */
    public VatEntity owner() {
        if (this.center != null && this.level.getBlockEntity(this.center) instanceof VatEntity vat) return vat;
        // A cached controller whose block entity is gone falls through to a new search at once;
        // only cells with no cached controller are held to one search per 20 ticks.
        if (this.center == null && this.level.getGameTime() < this.nextLookup) return null;
        this.nextLookup = this.level.getGameTime() + 20;
        VatLayout layout = this.structure();
        if (layout == null || !layout.complete()) return null;
        // Both positions are cached and marked dirty so they are saved and reused by later calls.
        this.center = layout.controller();
        this.oven = layout.oven();
        this.setChanged();
        return layout.vat(this.level);
    }

    public boolean active() {
        VatLayout layout = this.structure();
        // Only the controller of a complete structure counts as active; every other cell returns
        // false even in a formed vat.
        return layout != null && layout.complete() && layout.controller().equals(this.worldPosition);
    }

    public long moltenUnits() {
        // Counts the main liquid plus every reserved metal amount, so the fill display covers the
        // whole mix.
        return this.liquid + this.reserves.values().stream().mapToLong(Integer::intValue).sum();
    }

    /**
     * Maps molten units to a display step from 0 to 28 on an easing curve: 576 units gives ceil(28
     * * (1 - e^-1)) = 18, a single unit is lifted to 1, and large amounts are capped at 28.
     */
    public static int fillStep(long quarters) {
        return quarters <= 0 ? 0 : Math.min(28, Math.max(1, (int)Math.ceil(28 * -Math.expm1(-quarters / 576.0))));
    }

    /**
     * Only an active controller reports a furnace, so other cells never read heat or fuel from it.
     */
    @Override public FurnaceEntity furnace() { return this.level != null && this.active() && this.level.getBlockEntity(this.structure().oven()) instanceof FurnaceEntity furnace ? furnace : null; }
    /**
     * UPDATE_CLIENTS sends the new state to clients without neighbor updates.
     */
    @Override public void update() { this.setChanged(); if (this.level != null) this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_CLIENTS); }
    @Override public boolean ensureBed() { return false; }
    @Override public boolean pour(Player player) { this.message(player, "Use an exterior vat outlet with a mold table and mold."); return false; }
    /**
     * Returns 0 when the vat is missing or not the active controller; a non-controller cell hands
     * the stack to the controller, and only the controller runs the inherited handling.
     */
    @Override public int addInput(ItemStack stack) { VatEntity vat = this.owner(); return vat == null || !vat.active() ? 0 : vat != this ? vat.addInput(stack) : super.addInput(stack); }

    @Override
    public void use(Player player, InteractionHand hand, BlockHitResult hit) {
        VatEntity vat = this.owner();
        if (vat == null) { this.message(player, "Incomplete vat: 3x3 tables, furnace centered on an edge, 8 lower vat cells and 9 upper vat cells."); return; }
        // The hit result is dropped when forwarding, so the controller handles the click as if
        // made on itself.
        if (vat != this) { vat.use(player, hand, null); return; }
        ItemStack held = player.getItemInHand(hand);
        if (!this.active()) { this.message(player, "Vat incomplete. Restore missing parts, or break the center lower vat cell to recover contents."); return; }
        // A mold held in hand is refused here before the inherited handler can take it.
        if (Metals.mold(held) > 0) { this.message(player, "Install molds in a separate mold table in front of an outlet."); return; }
        super.use(player, hand, null);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, VatEntity entity) {
        VatEntity vat = entity.owner();
        if (vat != null && vat.active()) {
            // Every cell, not just the controller, pushes its four feed slots into the controller
            // while the vat is formed.
            for (int i = 0; i < 4; i++) if (!entity.feed.getItem(i).isEmpty()) vat.addInput(entity.feed.getItem(i));
            if (level.getGameTime() % 10 == 0) entity.absorbDropped();
        }
        if (vat == entity) {
            FurnaceEntity furnace = entity.furnace();
            // Without a furnace the heat falls by one per tick down to a floor of 20 and fuel
            // reads 0; with one, both mirror the furnace each tick.
            entity.heat = furnace == null ? Math.max(20, entity.heat - 1) : furnace.heat;
            entity.fuel = furnace == null ? 0 : furnace.fuel;
            if (level.getGameTime() % 20 == 0 && entity.active()) entity.autoMelt();
        }
        if (level.getGameTime() % 20 == 0) entity.updateVisuals();
    }

    public void updateVisuals() {
        Level world = this.level;
        BlockPos pos = this.worldPosition;
        BlockState current = this.getBlockState();
        VatEntity owner = this.owner();
        VatLayout layout = this.structure();
        boolean formed = layout != null && layout.complete();
        // The bottom face is shown unless the block below is another vat cell, or the vat is
        // formed and the block below is the furnace.
        BlockState next = current.setValue(VatBlock.BOTTOM, !world.getBlockState(pos.below()).is(ForgingMod.VAT_CRUCIBLE.get()) && (!formed || !world.getBlockState(pos.below()).is(ForgingMod.METAL_FURNACE.get())));
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            // A side stays open only toward a neighbour inside the formed layout that is a vat
            // cell or the furnace; each flag is set true when the side is not joined.
            boolean joined = formed && layout.contains(pos.relative(dir)) && (world.getBlockState(pos.relative(dir)).is(ForgingMod.VAT_CRUCIBLE.get()) || world.getBlockState(pos.relative(dir)).is(ForgingMod.METAL_FURNACE.get()));
            next = next.setValue(switch (dir) { case NORTH -> VatBlock.N; case EAST -> VatBlock.E; case SOUTH -> VatBlock.S; default -> VatBlock.W; }, !joined);
        }
        boolean upper = formed && pos.getY() == layout.origin().getY() + 1;
        // Lower cells show the first 14 fill steps, upper cells the steps above that.
        int step = formed && owner != null ? fillStep(owner.moltenUnits()) : 0;
        // For example, step 18 shows 18 on upper cells and 0 on lower cells, while step 10 shows
        // 10 on lower cells and 0 on upper ones.
        int local = upper ? (step > 14 ? step : 0) : (step <= 14 ? step : 0);
        next = next.setValue(VatBlock.FILLED, false).setValue(VatBlock.LEVEL, local);
        // While formed, all nine tables under the lower layer are marked merged, written only if
        // not already so.
        if (formed) for (int x = 0; x < 3; x++) for (int z = 0; z < 3; z++) {
            BlockPos bp = layout.origin().offset(x, -1, z); BlockState bstate = world.getBlockState(bp);
            if (bstate.is(ForgingMod.VAT_TABLE.get()) && !bstate.getValue(VatTableBlock.MERGED)) world.setBlock(bp, bstate.setValue(VatTableBlock.MERGED, true), Block.UPDATE_ALL);
        } else if (layout != null || this.center != null) {
            BlockPos baseOrigin = layout != null ? layout.origin() : this.center.offset(-1, 0, -1);
            for (int x = 0; x < 3; x++) for (int z = 0; z < 3; z++) {
                BlockPos bp = baseOrigin.offset(x, -1, z); BlockState bstate = world.getBlockState(bp);
                if (bstate.is(ForgingMod.VAT_TABLE.get()) && bstate.getValue(VatTableBlock.MERGED)) world.setBlock(bp, bstate.setValue(VatTableBlock.MERGED, false), Block.UPDATE_ALL);
            }
        }
        // Block states are shared instances, so an unchanged state is the same object and no world
        // write happens.
        if (next != current) world.setBlock(pos, next, Block.UPDATE_ALL);
        this.update();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Each position is written only when set, so an unset position leaves its keys absent.
        if (this.center != null) { output.putInt("center_x", this.center.getX()); output.putInt("center_y", this.center.getY()); output.putInt("center_z", this.center.getZ()); }
        if (this.oven != null) { output.putInt("oven_x", this.oven.getX()); output.putInt("oven_y", this.oven.getY()); output.putInt("oven_z", this.oven.getZ()); }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Integer.MIN_VALUE marks a missing Y key, leaving the field null as it was before saving.
        int y = input.getIntOr("center_y", Integer.MIN_VALUE);
        if (y != Integer.MIN_VALUE) this.center = new BlockPos(input.getIntOr("center_x", 0), y, input.getIntOr("center_z", 0));
        int oy = input.getIntOr("oven_y", Integer.MIN_VALUE);
        if (oy != Integer.MIN_VALUE) this.oven = new BlockPos(input.getIntOr("oven_x", 0), oy, input.getIntOr("oven_z", 0));
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (this.level == null || this.level.isClientSide()) return;
        // Only the controller holds contents, so only its removal drops them.
        if (this.center != null && this.center.equals(pos)) {
            // Raw mix, reserves and liquid are summed per material into one map before the clump
            // is built.
            LinkedHashMap<String, Integer> mix = new LinkedHashMap<>(this.rawMix);
            this.reserves.forEach((name, amount) -> mix.merge(name, amount, Integer::sum));
            if (this.liquid > 0) mix.merge(this.metal, this.liquid, Integer::sum);
            // A clump is dropped when any metal remains or any salvage amount is positive; every
            // material in MoltenBucket.MATERIALS gets a salvage key, zero if absent.
            if (!mix.isEmpty() || this.salvageThirds.values().stream().anyMatch(amount -> amount > 0)) {
                ItemStack raw = new ItemStack(ForgingMod.CLUMP_ITEM.get()); MoltenBucket.contents(raw, mix);
                CustomData.update(DataComponents.CUSTOM_DATA, raw, tag -> { for (String material : MoltenBucket.MATERIALS) tag.putInt("salvage_thirds_" + material, this.salvageThirds.getOrDefault(material, 0)); });
                raw.remove(DataComponents.ITEM_MODEL); Block.popResource(this.level, pos, raw);
            }
            for (var e : this.inputs.entrySet()) {
                // Iron, copper, gold and carbon inputs come back as vanilla ingots or coal; any
                // other material is looked up in Metals.INGOTS.
                Item item = e.getKey().equals("iron") ? Items.IRON_INGOT : e.getKey().equals("copper") ? Items.COPPER_INGOT : e.getKey().equals("gold") ? Items.GOLD_INGOT : e.getKey().equals("carbon") ? Items.COAL : Metals.INGOTS.get(e.getKey()).get();
                // Drops in stacks of at most 64, so 130 inputs drop as 64, 64 and 2.
                for (int n = e.getValue(); n > 0; n -= 64) Block.popResource(this.level, pos, new ItemStack(item, Math.min(64, n)));
            }
        }
        // Every cell drops its own feed slots, controller or not.
        for (int i = 0; i < 4; i++) Block.popResource(this.level, pos, this.feed.getItem(i));
    }
}
