/*
 * Holds one finished casting taken from a linked crucible and hands it to players. The link counts
 * only when both sides agree: the crucible at owner must report this bed as its bedPos. tick moves
 * the crucible's output into the empty slot once cooling reaches zero, then clears the crucible.
 * collect gives out the casting, or passes the click to the crucible when the bed is empty. owner
 * and the slot are saved, sent to clients in the update tag, and the casting drops when the block
 * is removed.
 */
package net.midemex.forging;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class CastingBedEntity extends BlockEntity {
    /**
     * BlockPos.ZERO until loaded; a crucible there is still ignored unless its bedPos() matches
     * this bed.
     */
    public BlockPos owner = BlockPos.ZERO;
    /**
     * Automation cannot insert because canPlaceItem is always false. Every change also marks this
     * entity dirty and sends a block update with UPDATE_CLIENTS, so clients redraw the casting.
     */
    public final SimpleContainer inventory = new SimpleContainer(1) {
        public boolean canPlaceItem(int i, ItemStack s) { return false; }
        public void setChanged() {
            super.setChanged();
            CastingBedEntity.this.setChanged();
            if (CastingBedEntity.this.level != null)
                CastingBedEntity.this.level.sendBlockUpdated(CastingBedEntity.this.worldPosition, CastingBedEntity.this.getBlockState(), CastingBedEntity.this.getBlockState(), Block.UPDATE_CLIENTS);
        }
    };

    public CastingBedEntity(BlockPos p, BlockState s) { super(ForgingMod.CASTING_BE.get(), p, s); }

    /**
     * Yields null for any other block entity at owner, or for a crucible linked to a different
     * bed, so callers must check for null.
     */
    public CrucibleEntity crucible() {
        return level.getBlockEntity(owner) instanceof CrucibleEntity cr && cr.bedPos().equals(worldPosition) ? cr : null;
    }
    // Takes over the finished, cooled casting from the owning crucible once the bed is empty.
    public static void tick(Level l, BlockPos p, BlockState s, CastingBedEntity b) {
        CrucibleEntity cr = b.crucible();
        if (cr != null && cr.cooling == 0 && !cr.output.isEmpty() && b.inventory.getItem(0).isEmpty()) {
            // The bed gets a copy because the crucible's field is replaced with EMPTY right after;
            // clearing it is what stops the next tick from moving the same casting again.
            b.inventory.setItem(0, cr.output.copy());
            b.inventory.setChanged();
            cr.output = ItemStack.EMPTY;
            cr.update();
        }
    }
    public void collect(Player p) {
        // Takes up to 64 items, the whole stack for any usual casting, leaving the slot empty.
        ItemStack s = inventory.removeItem(0, 64);
        if (!s.isEmpty()) {
            // If the inventory has no room, the stack is dropped at the player instead of being
            // lost.
            if (!p.getInventory().add(s)) p.drop(s, false);
            inventory.setChanged();
        } else if (crucible() != null) crucible().collect(p);
    }

    protected void saveAdditional(ValueOutput o) {
        super.saveAdditional(o);
        // Stored as three ints; loadAdditional reads each with a default of 0, so missing keys
        // give BlockPos.ZERO.
        o.putInt("owner_x", owner.getX()); o.putInt("owner_y", owner.getY()); o.putInt("owner_z", owner.getZ());
        // OPTIONAL_CODEC accepts an empty stack, so an empty bed saves and loads without error.
        o.store("casting", ItemStack.OPTIONAL_CODEC, inventory.getItem(0));
    }

    protected void loadAdditional(ValueInput i) {
        super.loadAdditional(i);
        owner = new BlockPos(i.getIntOr("owner_x", 0), i.getIntOr("owner_y", 0), i.getIntOr("owner_z", 0));
        inventory.setItem(0, i.read("casting", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY));
    }
    /**
     * The full saved data goes to clients, so they know the casting to render.
     */
    public CompoundTag getUpdateTag(HolderLookup.Provider p) { return saveWithoutMetadata(p); }
    public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    public void preRemoveSideEffects(BlockPos p, BlockState s) {
        // Only the server spawns the dropped casting; an empty slot drops nothing.
        if (level != null && !level.isClientSide()) Block.popResource(level, p, inventory.getItem(0));
        super.preRemoveSideEffects(p, s);
    }
}
