/*
 * Molten alloy sits here as a block, with the poured mix held as an item stack. While the block
 * state is HOT, tick ages it and on the fourth hot tick, unless water touches it, calls flow. flow
 * spreads the mix over nearby free cells chosen by sites, sharing it out by split, and places new
 * hot clumps that are already marked spread. Water or twenty hot ticks cool the block, and its
 * layer count is set from the payload. Breaking it drops the payload as an item.
 */
package net.midemex.forging;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class AlloyClumpEntity extends BlockEntity {
    /**
     * The molten mix, read and written through MoltenBucket.contents; it is emptied once dropped
     * on removal.
     */
    public ItemStack payload = ItemStack.EMPTY;
    /**
     * Hot ticks so far; flow copies it into every clump it places, so those cool on the same
     * schedule.
     */
    public int age = 0;
    /**
     * Set once the mix has flowed or cooled, or when another clump's flow placed this one; it
     * blocks any further flow.
     */
    public boolean spread = false;

    public AlloyClumpEntity(BlockPos p, BlockState s) {
        super(ForgingMod.CLUMP_BE.get(), p, s);
    }

    /**
     * UPDATE_CLIENTS sends the change to clients, and the update tag and packet carry the full saved data.
     */
    public void update() { setChanged(); if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS); }

    /**
     * Clients get the full saved data, so payload, age and spread match on both sides.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider p) { return saveWithoutMetadata(p); }
    @Override public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }

    /**
     * Rounds total units up to whole quarters and clamps to 1..8 layers: 13 units give (13+3)/4 =
     * 4, an empty mix still gives 1, and 40 units cap at 8.
     */
    public static int layers(ItemStack s) {
        long units = MoltenBucket.contents(s).values().stream().mapToLong(Integer::intValue).sum();
        return (int)Math.max(1, Math.min(8, (units + 3) / 4));
    }

    /**
     * A cell must be loaded, replaceable and free of fluid, and it must rest on a block with a
     * sturdy top face.
     */
    public static boolean room(Level l, BlockPos p) {
        return l.isLoaded(p) && l.getBlockState(p).canBeReplaced()
                && l.getFluidState(p).isEmpty()
                && l.getBlockState(p.below()).isFaceSturdy(l, p.below(), Direction.UP);
    }

    // Breadth-first search for free cells around the origin, allowing one step down.
    public static List<BlockPos> sites(Level l, BlockPos origin, long amount) {
        // The origin is always first, even without room, and gets share 0; at most min(9, amount)
        // cells come back, so a 3-unit mix uses no more than 3 cells.
        ArrayList<BlockPos> result = new ArrayList<>();
        result.add(origin);
        for (int i = 0; i < result.size() && result.size() < Math.min(9, amount); i++) for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos q = result.get(i).relative(dir);
            // Cells more than two steps from the origin in Manhattan distance are never used.
            if (Math.abs(q.getX() - origin.getX()) + Math.abs(q.getZ() - origin.getZ()) > 2) continue;
            // A blocked cell at origin height or above drops one block if the cell below has room;
            // a cell already one block down never drops further.
            if (!room(l, q) && q.getY() > origin.getY() - 1 && room(l, q.below())) q = q.below();
            // Cells lower than one below the origin, cells already listed, and cells still without
            // room are skipped.
            if (q.getY() < origin.getY() - 1 || result.contains(q) || !room(l, q)) continue;
            result.add(q);
            if (result.size() >= Math.min(9, amount)) break;
        }
        return result;
    }

    // Divides each material evenly; remainders rotate across shares via the cursor.
    public static List<Map<String,Integer>> split(Map<String,Integer> mix, int count) {
        ArrayList<Map<String,Integer>> out = new ArrayList<>();
        for (int i=0;i<count;i++) out.add(new LinkedHashMap<>());
        int cursor = 0;
        // Only materials listed in MoltenBucket.MATERIALS are shared, in that order; count must be
        // at least 1.
        for (String n : MoltenBucket.MATERIALS) {
            int q = mix.getOrDefault(n,0);
            for (int i=0;i<count;i++) {
                // With 3 shares and cursor 0, 5 units give 2,2,1 and move the cursor to 2, so a
                // following 4 units give 1,1,2; zero amounts are not stored.
                int v = q / count + (Math.floorMod(i - cursor, count) < q % count ? 1 : 0);
                if (v > 0) out.get(i).put(n, v);
            }
            cursor = (cursor + q % count) % count;
        }
        return out;
    }

    public void flow() {
        // Marking spread first means an empty mix or failed placements never get another try.
        if (spread) return;
        spread = true;
        Map<String,Integer> mix = MoltenBucket.contents(payload);
        long amount = mix.values().stream().mapToLong(Integer::intValue).sum();
        if (amount == 0) return;
        List<BlockPos> cells = sites(level, worldPosition, amount);
        List<Map<String,Integer>> shares = split(mix, cells.size());
        // The origin keeps share 0 and takes back every share whose cell could not get a clump, so
        // no units are lost.
        LinkedHashMap<String,Integer> retained = new LinkedHashMap<>(shares.getFirst());
        for (int i = 1; i < cells.size(); i++) {
            BlockPos q = cells.get(i);
            // Room is checked again at placement time; if that check, setBlock or the entity
            // lookup fails, the share merges into retained.
            if (room(level, q) && level.setBlock(q, ForgingMod.ALLOY_CLUMP.get().defaultBlockState().setValue(AlloyClumpBlock.HOT, true), Block.UPDATE_ALL)
                    && level.getBlockEntity(q) instanceof AlloyClumpEntity b) {
                b.payload = new ItemStack(ForgingMod.CLUMP_ITEM.get());
                MoltenBucket.contents(b.payload, shares.get(i));
                b.payload.remove(DataComponents.ITEM_MODEL);
                // Marked spread, the new clump never flows on its own.
                b.age = age; b.spread = true; b.update();
            } else shares.get(i).forEach((n,v)->retained.merge(n, v, Integer::sum));
        }
        MoltenBucket.contents(payload, retained);
        payload.remove(DataComponents.ITEM_MODEL);
        update();
    }

    public static void tick(Level l, BlockPos p, BlockState s, AlloyClumpEntity b) {
        if (!s.getValue(AlloyClumpBlock.HOT)) return;
        b.age++;
        boolean water = false;
        for (Direction dir : Direction.values()) if (l.getFluidState(p.relative(dir)).is(FluidTags.WATER)) water = true;
        // age rises before this check, so the fourth hot tick flows; with water next to it the
        // clump skips flowing and cools below.
        if (b.age >= 4 && !b.spread && !water) b.flow();
        if (water || b.age >= 20) {
            b.spread = true;
            // A clump cools at age 20 whether or not it flowed, and its layers are sized from the
            // payload it ended with.
            l.setBlock(p, s.setValue(AlloyClumpBlock.HOT, false).setValue(AlloyClumpBlock.LAYERS, layers(b.payload)), Block.UPDATE_ALL);
        }
        b.update();
    }

    @Override
    protected void saveAdditional(ValueOutput o) {
        // Saved under mix, age and spread; loading falls back to empty, 0 and false.
        super.saveAdditional(o); o.store("mix", ItemStack.OPTIONAL_CODEC, payload); o.putInt("age", age); o.putBoolean("spread", spread);
    }

    @Override
    protected void loadAdditional(ValueInput i) {
        super.loadAdditional(i); payload = i.read("mix", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY); age = i.getIntOr("age", 0); spread = i.getBooleanOr("spread", false);
    }

    @Override
    public void preRemoveSideEffects(BlockPos p, BlockState s) {
        // Only the server drops, and only a non-empty payload; clearing it afterwards stops a
        // second drop.
        if (level != null && !level.isClientSide() && !payload.isEmpty()) { MixAppearance.apply(payload); Block.popResource(level, p, payload); payload = ItemStack.EMPTY; }
        super.preRemoveSideEffects(p, s);
    }
}
