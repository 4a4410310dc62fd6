/*
 * Describes a vat as the corner of its lower 3x3 layer, the furnace position, the controller
 * position and whether every part is in place. fromOven checks a structure from a furnace that
 * sits on a vat table: the controller is the cell one step behind the furnace front, and the
 * layout spans that cell's 3x3 on the furnace layer plus the layer above. find builds a layout
 * from each nearby position until one contains the given cell.
 */
package net.midemex.forging;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public record VatLayout(BlockPos origin, BlockPos oven, BlockPos controller, boolean complete) {
    public static VatLayout fromOven(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Returns null unless a furnace stands on a vat table, so find can try many positions
        // cheaply.
        if (!state.is(ForgingMod.METAL_FURNACE.get()) || !level.getBlockState(pos.below()).is(ForgingMod.VAT_TABLE.get())) return null;
        Direction front = state.getValue(FurnaceBlock.FACING);
        BlockPos center = pos.relative(front.getOpposite()); BlockPos origin = new BlockPos(center.getX() - 1, pos.getY(), center.getZ() - 1);
        boolean complete = true;
        for (int x = 0; x < 3; x++) for (int z = 0; z < 3; z++) {
            BlockPos cell = origin.offset(x, 0, z);
            // An unloaded chunk yields null rather than an incomplete layout, so a vat at a chunk
            // edge is not reported broken.
            if (!level.hasChunkAt(cell) || !level.hasChunkAt(cell.above())) return null;
            complete &= level.getBlockState(cell.below()).is(ForgingMod.VAT_TABLE.get());
            // The furnace cell must hold the furnace; the other eight lower cells must be vat
            // crucibles, and all nine need a table below and a crucible above.
            complete &= cell.equals(pos) ? level.getBlockState(cell).is(ForgingMod.METAL_FURNACE.get()) : level.getBlockState(cell).is(ForgingMod.VAT_CRUCIBLE.get());
            complete &= level.getBlockState(cell.above()).is(ForgingMod.VAT_CRUCIBLE.get());
        }
        return new VatLayout(origin, pos, center, complete);
    }

    /**
     * Covers x and z from origin up to origin + 2 and y at the origin layer or the one above it.
     */
    public boolean contains(BlockPos pos) { return pos.getX() >= this.origin.getX() && pos.getX() < this.origin.getX() + 3 && pos.getZ() >= this.origin.getZ() && pos.getZ() < this.origin.getZ() + 3 && pos.getY() >= this.origin.getY() && pos.getY() <= this.origin.getY() + 1; }
    public static VatLayout find(Level level, BlockPos cell) {
        // A cell on the upper layer reaches its furnace at y - 1, and the furnace sits at most two
        // blocks away on x or z from any cell, so this 5x5x2 box covers every spot; the first
        // match found in loop order wins.
        for (int y = -1; y <= 0; y++) for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) {
            VatLayout layout = fromOven(level, cell.offset(x, y, z)); if (layout != null && layout.contains(cell)) return layout;
        }
        return null;
    }
    public VatEntity vat(Level level) { return level.getBlockEntity(this.controller) instanceof VatEntity vat ? vat : null; }
}
