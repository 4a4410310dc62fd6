/*
 * Runs a casting table that draws molten metal from a vat outlet above it or beside it and turns
 * it into a casting. A player installs a mold insert through use and opens the outlet through
 * toggle, and start then takes metal from the vat. tick counts down the cooling timer, moves the
 * finished casting into the one-slot cooled container, and retries start every 20 game ticks while
 * the outlet stays open. A bucket works as a special mold: the table scoops the vat into a fresh
 * molten bucket instead of shaping a piece.
 */
package net.midemex.forging;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class MoldTableEntity extends BlockEntity {
    /**
     * mold is the installed insert or bucket; casting holds the item still cooling and stays empty
     * while nothing is poured.
     */
    public ItemStack mold = ItemStack.EMPTY, casting = ItemStack.EMPTY;
    /**
     * Tick countdowns: cooling must reach 0 before a casting moves to the output, and pouring is
     * reset to 30 by each successful start.
     */
    public int cooling = 0, pouring = 0;
    public boolean open = false;
    public String metal = "steel";
    /**
     * Output slot: canPlaceItem returning false stops items being inserted through the container,
     * and setChanged also marks this block entity dirty so that removals get saved.
     */
    public final SimpleContainer cooled = new SimpleContainer(1){public boolean canPlaceItem(int i, ItemStack s){return false;} public void setChanged(){super.setChanged(); MoldTableEntity.this.setChanged();}};

    public MoldTableEntity(BlockPos p, BlockState s) { super(ForgingMod.MOLD_TABLE_BE.get(), p, s); }
    /**
     * UPDATE_CLIENTS sends the new data to clients without updating neighbouring blocks.
     */
    public void update() { setChanged(); if (level!=null) level.sendBlockUpdated(worldPosition,getBlockState(),getBlockState(),Block.UPDATE_CLIENTS);}
    /**
     * Checks for an outlet directly above first. A side outlet counts only when its FACING points
     * back at this table, and one whose vat lookup gives null is skipped so the next direction is
     * tried.
     */
    public VatEntity vat(){
        BlockState top=level.getBlockState(worldPosition.above());
        if (top.is(ForgingMod.VAT_OUTLET.get())) return VatOutletBlock.vat(level, worldPosition.above(), top);
        // Otherwise accept a side outlet that faces this table.
        for (Direction dir : Direction.Plane.HORIZONTAL){
            BlockPos pos=worldPosition.relative(dir); BlockState s=level.getBlockState(pos);
            if (s.is(ForgingMod.VAT_OUTLET.get()) && s.getValue(FacingBlock.FACING)==dir.getOpposite()){ VatEntity v=VatOutletBlock.vat(level,pos,s); if (v!=null) return v;}
        }
        return null; }

    /**
     * Both bucket items count, although use installs a plain bucket as an empty molten bucket.
     */
    public boolean bucketMode(){return mold.is(ForgingMod.MOLTEN_BUCKET.get())||mold.is(Items.BUCKET);}
    public boolean start(){
        if (bucketMode()){
            VatEntity v=vat();
            // A pour needs heat of 800 or more and both casting and output empty, so it never
            // overwrites an item.
            if (v==null || v.heat<800 || !casting.isEmpty() || !cooled.getItem(0).isEmpty()) return false;
            ItemStack filled=new ItemStack(ForgingMod.MOLTEN_BUCKET.get());
            // The new bucket starts with the mold bucket's mix and fill adds the vat's metal on
            // top; if fill fails, nothing on this table changes.
            MoltenBucket.contents(filled,MoltenBucket.contents(mold));
            if(!MoltenBucket.fill(v,filled,null)) return false;
            // The mold bucket is emptied because its mix now lives in casting; cooling here is 30
            // ticks against 120 for a shaped cast.
            MoltenBucket.contents(mold,java.util.Map.of());
            casting=filled; cooling=30; pouring=30; update(); return true;
        }
        // Armor inserts take their size from CastArmor.cost and other inserts from Metals.mold; a
        // size of 0 makes start fail.
        VatEntity v=vat(); String armor=CastArmor.part(mold); int size=armor==null?Metals.mold(mold):CastArmor.cost(mold);
        // The liquid check runs only after chooseMetal or select has succeeded, and an earlier
        // failing condition skips the selection entirely.
        if (v==null || v.heat<800 || size==0 || !casting.isEmpty() || !cooled.getItem(0).isEmpty() || (armor==null?!v.chooseMetal(size):!CastArmor.select(v,size)) || v.liquid<size) return false;
        // Example: a size 4 mold poured from 10 liquid leaves the vat at 6.
        metal=v.metal; casting=new ItemStack(armor==null?Metals.piece(metal,size):CastArmor.GEAR.get(metal).get(armor).get()); v.liquid-=size; v.update(); cooling=120; pouring=30; update(); return true;
    }
    /**
     * The outlet stays open even when the first pour fails, so tick keeps retrying start.
     */
    public void toggle(Player p){open=!open; if(open&&!start()) p.sendOverlayMessage(Component.literal("Outlet open. Requires hot complete vat, installed mold, enough liquid and empty casting table.")); else p.sendOverlayMessage(Component.literal(open?"Outlet open, pouring when ready.":"Outlet closed.")); update();}
    public void use(Player p, InteractionHand h){ItemStack s=p.getItemInHand(h);
        // Swapping inserts is refused while a casting or output is pending. The old mold goes back
        // to the player first, then one item of the held stack becomes the new mold.
        if (Metals.mold(s)>0||CastArmor.part(s)!=null||s.is(Items.BUCKET)||s.is(ForgingMod.MOLTEN_BUCKET.get())){if(!casting.isEmpty()||!cooled.getItem(0).isEmpty()){p.sendOverlayMessage(Component.literal("Collect casting before changing mold.")); return;} give(p,mold); mold=s.is(Items.BUCKET)?new ItemStack(ForgingMod.MOLTEN_BUCKET.get()):s.copyWithCount(1); s.shrink(1); update(); return;}
        if(!s.isEmpty()){p.sendOverlayMessage(Component.literal("This table accepts mold inserts only.")); return;}
        // With an empty hand the order is: collect output, report cooling, take the mold back on
        // shift, otherwise toggle. Collecting a bucket-mode output clears the mold, because the
        // filled bucket replaces it.
        if(!cooled.getItem(0).isEmpty()){give(p,cooled.removeItem(0,64)); if(bucketMode()) mold=ItemStack.EMPTY; update();} else if(!casting.isEmpty()) p.sendOverlayMessage(Component.literal("Casting still cooling.")); else if(p.isShiftKeyDown()){give(p,mold); mold=ItemStack.EMPTY; update();} else toggle(p);}
    /**
     * Gives the player a copy and drops another copy when the inventory add fails; empty stacks
     * are ignored.
     */
    static void give(Player p, ItemStack s){if(!s.isEmpty()&&!p.getInventory().add(s.copy())) p.drop(s.copy(),false);}    public static void tick(Level l,BlockPos p,BlockState s,MoldTableEntity b){
        // While a casting is cooling, clients get an update every second game tick. If the output
        // slot is still full when cooling reaches 0, the casting waits in place.
        if(!b.casting.isEmpty() && l.getGameTime()%2==0)b.update(); if(b.cooling>0)b.cooling--; if(b.pouring>0)b.pouring--; if(b.cooling==0&&!b.casting.isEmpty()&&b.cooled.getItem(0).isEmpty()){b.cooled.setItem(0,b.casting);b.casting=ItemStack.EMPTY; if(b.bucketMode()) b.mold=ItemStack.EMPTY; b.update();}
        if(l.getGameTime()%20==0&&b.open)b.start();}
    protected void saveAdditional(ValueOutput o){super.saveAdditional(o); o.store("mold",ItemStack.OPTIONAL_CODEC,mold);o.store("casting",ItemStack.OPTIONAL_CODEC,casting);o.store("cooled",ItemStack.OPTIONAL_CODEC,cooled.getItem(0));o.putInt("cooling",cooling);o.putInt("pouring",pouring);o.putBoolean("open",open);o.putString("metal",metal);}
    protected void loadAdditional(ValueInput i){super.loadAdditional(i); mold=i.read("mold",ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY);casting=i.read("casting",ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY);cooled.setItem(0,i.read("cooled",ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY));cooling=i.getIntOr("cooling",0);pouring=i.getIntOr("pouring",0);open=i.getBooleanOr("open",false);metal=i.getStringOr("metal","steel");}
    /**
     * Clients receive the full saved data, which is the data that update's sendBlockUpdated
     * delivers.
     */
    public CompoundTag getUpdateTag(HolderLookup.Provider p){return saveWithoutMetadata(p);} public Packet<ClientGamePacketListener> getUpdatePacket(){return ClientboundBlockEntityDataPacket.create(this);}
    /**
     * Runs on the server only. The mold drops unless a bucket-mode casting is pending, since the
     * filled bucket in casting already stands for it.
     */
    @Override public void preRemoveSideEffects(BlockPos p, BlockState s){if(level!=null&&!level.isClientSide()){if(!bucketMode()||casting.isEmpty()) Block.popResource(level,p,mold);Block.popResource(level,p,casting);Block.popResource(level,p,cooled.getItem(0));} super.preRemoveSideEffects(p,s);}
}
