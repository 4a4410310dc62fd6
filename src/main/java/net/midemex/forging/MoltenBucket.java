/*
 * Keeps a bucket's molten mix as per-metal counts in quarter units in its custom data. The bucket
 * can scoop a crucible, install itself on a mold table, or be poured out as a hot alloy clump.
 * Every change goes through the contents writer, so the item model follows whether the bucket is
 * full.
 */
package net.midemex.forging;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

public class MoltenBucket extends Item {
    /**
     * Fixed order and key set for every mix; metals outside this list are neither read nor
     * written.
     */
    public static final String[] MATERIALS={"tin","nickel","titanium","platinum","bronze","steel","orichalcum","mithril","iron","gold","copper","diamond","netherite"};
    public MoltenBucket(Properties p){super(p);}
    /**
     * Only positive counts are returned, in MATERIALS order, so an empty bucket gives an empty
     * map.
     */
    public static Map<String,Integer> contents(ItemStack s){CompoundTag d=Work.data(s); Map<String,Integer> m=new LinkedHashMap<>(); for(String n:MATERIALS){int v=d.getIntOr("bucket_"+n,0);if(v>0)m.put(n,v);} return m;}
    /**
     * Every material key is written, with 0 for metals missing from the map, so old amounts cannot
     * linger.
     */
    public static void contents(ItemStack s,Map<String,Integer> m){CustomData.update(DataComponents.CUSTOM_DATA,s,d->{for(String n:MATERIALS)d.putInt("bucket_"+n,m.getOrDefault(n,0));});
        // Switch the model between the empty and the filled bucket.
        long total=m.values().stream().mapToLong(Integer::intValue).sum();
        s.set(DataComponents.ITEM_MODEL,Identifier.fromNamespaceAndPath(ForgingMod.ID,total>0?"molten_bucket_full":"molten_bucket"));
        // Clump items share this writer, so their appearance is recomputed from the new mix.
        if(s.is(ForgingMod.CLUMP_ITEM.get()))MixAppearance.apply(s);}

    /**
     * MoldTableEntity calls this with a null player.
     */
    public static boolean fill(CrucibleEntity b,ItemStack bucket,Player p){if(b.heat<800){b.message(p,"Metal must be molten at 800+.");return false;}
        Map<String,Integer> mix=contents(bucket);long amount=b.liquid+b.reserves.values().stream().mapToLong(Integer::intValue).sum();if(amount<=0){b.message(p,"No molten metal.");return false;}
        // Scoop the main liquid and then every reserve, capping each count at Integer.MAX_VALUE.
        int moved=0; if(b.liquid>0){int taken=(int)Math.min(b.liquid,(long)Integer.MAX_VALUE-mix.getOrDefault(b.metal,0)); if(taken>0){mix.merge(b.metal,taken,Integer::sum); b.liquid-=taken; moved=1;}}
        // Keys are copied because reserves are removed inside the loop; an emptied reserve is
        // removed rather than kept at 0.
        for(String n:new ArrayList<>(b.reserves.keySet())){int stored=b.reserves.get(n),taken=(int)Math.min(stored,(long)Integer.MAX_VALUE-mix.getOrDefault(n,0)); if(taken>0){mix.merge(n,taken,Integer::sum); int remaining=stored-taken; if(remaining>0) b.reserves.put(n,remaining); else b.reserves.remove(n); moved=1;}}
        // moved stays 0 only when every scooped metal is already at the cap.
        if(moved==0){b.message(p,"Bucket storage is full for these metals. Dump it before scooping more.");return false;}
        contents(bucket,mix);b.update();return true;}

    @Override public InteractionResult useOn(UseOnContext c){Level l=c.getLevel(); if(l.isClientSide())return InteractionResult.SUCCESS; Player p=c.getPlayer(); if(p==null)return InteractionResult.FAIL; ItemStack stack=c.getItemInHand();
        // A crucible is filled, and a mold table receives the bucket as its insert; both cases
        // report success even when the action itself fails.
        if(l.getBlockEntity(c.getClickedPos()) instanceof CrucibleEntity b){fill(b,stack,p);return InteractionResult.SUCCESS;} if(l.getBlockEntity(c.getClickedPos()) instanceof MoldTableEntity table){table.use(p,c.getHand());return InteractionResult.SUCCESS;}
        // Elsewhere an empty bucket does nothing. A full one needs room and a clear space next to
        // the clicked face.
        Map<String,Integer> mix=contents(stack); if(mix.isEmpty())return InteractionResult.PASS; BlockPos pos=c.getClickedPos().relative(c.getClickedFace()); if(!AlloyClumpEntity.room(l,pos))return InteractionResult.FAIL; BlockState state=ForgingMod.ALLOY_CLUMP.get().defaultBlockState().setValue(AlloyClumpBlock.HOT,true); if(!l.isUnobstructed(state,pos,CollisionContext.of(p)))return InteractionResult.FAIL;
        // The clump payload takes the mix and drops the bucket model that contents set; the bucket
        // is emptied only once the clump exists.
        l.setBlock(pos,state,Block.UPDATE_ALL); if(l.getBlockEntity(pos) instanceof AlloyClumpEntity b){b.payload=new ItemStack(ForgingMod.CLUMP_ITEM.get());contents(b.payload,mix);b.payload.remove(DataComponents.ITEM_MODEL);b.update();contents(stack,Map.of());return InteractionResult.SUCCESS;} return InteractionResult.FAIL;}
    @Override public void appendHoverText(ItemStack s,TooltipContext c,TooltipDisplay d,Consumer<Component> out,TooltipFlag f){contents(s).forEach((n,v)->out.accept(Component.literal(n+": "+v+" quarter units")));}
}
