/*
 * Runs a melting and casting station as a block entity. Items arrive from four feed slots, from
 * item entities resting on top, or from a player's hand, and addInput sorts them into ingredient
 * counts (inputs), whole melt units (rawMix) or salvage counted in thirds (salvageThirds). tick
 * drives the timers, and every 20 ticks, once 60 ticks have passed without new input, autoMelt
 * turns these into liquid of one current metal; mergeLiquid parks any other metal's liquid in
 * reserves. With the outlet open and a mold installed, startPour spends moldSize units into
 * output, which moves to the cooled slot after a countdown. Every change ends in update, which
 * pushes derived block-state values and syncs clients, while saveAdditional/loadAdditional persist
 * all of it and preRemoveSideEffects drops the contents.
 */
package net.midemex.forging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

public class CrucibleEntity extends BlockEntity {
    /**
     * Salvage per metal, counted in thirds of a liquid unit; autoMelt turns each full three into
     * one unit and keeps the rest, so 7 becomes 2 units with 1 left over.
     */
    public final Map<String, Integer> salvageThirds = new LinkedHashMap<>();
    /**
     * Whole melt units from recovered items and clumps; autoMelt moves all of them into liquid in
     * one step.
     */
    public final Map<String, Integer> rawMix = new LinkedHashMap<>();
    /**
     * Liquid parked per metal while another metal is current; mergeLiquid and chooseMetal swap
     * amounts between here and metal/liquid.
     */
    public final Map<String, Integer> reserves = new LinkedHashMap<>();
    public String castMetal = "steel"; public int castSize = 4;
    /**
     * Ingredient counts by name; addInput caps their sum at 4096. Heat never drops below 20 here.
     */
    public final Map<String, Integer> inputs = new LinkedHashMap<>(); public int heat = 20;
    /**
     * liquid is in units; one pour spends moldSize units. recipe is an index into Metals.NAMES.
     */
    public int fuel = 0; public int liquid = 0; public int moldSize = 4; public int recipe = 0;
    /**
     * lastInput starts far in the past so the 60-tick quiet check in tick passes right after
     * placement; cooling and pouring are countdowns in ticks.
     */
    public String metal = "steel"; public long lastInput = -1000; public int cooling = 0; public int pouring = 0;
    public boolean outlet = false; public int outletLength = 1; public int outletStyle = 0;
    /**
     * mold holds the single installed mold; output holds the casting while it cools.
     */
    public ItemStack mold = ItemStack.EMPTY; public ItemStack output = ItemStack.EMPTY;
    /**
     * Four input slots that accept only stacks addInput can consume; tick feeds each occupied
     * slot's live stack to addInput, which shrinks it in place.
     */
    public final net.minecraft.world.SimpleContainer feed = new net.minecraft.world.SimpleContainer(4) {
        @Override @SuppressWarnings("deprecation")
        public boolean canPlaceItem(int slot, ItemStack stack) { return Metals.input(stack) != null || Metals.recoveredUnits(stack) > 0 || stack.is(ForgingMod.CLUMP_ITEM.get()) || Salvage.accepts(stack); }
        // Forwarding setChanged marks the block entity dirty whenever a slot changes, so slot
        // contents get saved.
        @Override public void setChanged() { super.setChanged(); CrucibleEntity.this.setChanged(); }
    };
    /**
     * Single result slot: canPlaceItem refuses everything, while this class fills it directly
     * through setItem.
     */
    public final net.minecraft.world.SimpleContainer cooled = new net.minecraft.world.SimpleContainer(1) { @Override @SuppressWarnings("deprecation") public boolean canPlaceItem(int slot, ItemStack stack) { return false; } @Override public void setChanged() { super.setChanged(); CrucibleEntity.this.setChanged(); } };
    public int tableStyle = 0;
    /**
     * Persisted, so migrateCompact does its work at most once per crucible.
     */
    public boolean compactMigrated = false;

    /**
     * The public constructor uses the registered crucible type; the protected one lets a subclass
     * pass its own type.
     */
    public CrucibleEntity(BlockPos pos, BlockState state) { this(ForgingMod.CRUCIBLE_BE.get(), pos, state); }
    protected CrucibleEntity(net.minecraft.world.level.block.entity.BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public BlockPos bedPos() { return worldPosition; }
    public CastingBedEntity bed() { return null; }
    public boolean ensureBed() { return true; }

    public boolean layout(int l, int style) { return false; }

    /**
     * Walks up to outletLength blocks ahead along FACING looking for casting beds owned by this
     * crucible. For each one, it moves the bed's piece into cooled (or drops it if cooled is
     * occupied), removes the bed, and removes outlet channel blocks between it and the crucible.
     * For example, outletLength 3 with a bed at distance 2 clears the channel at distance 1.
     */
    public void migrateCompact() {
        if (compactMigrated) { return; }
        Direction dir = getBlockState().getValue(CrucibleBlock.FACING);
        for (int distance = 1; distance <= outletLength; distance++) {
            BlockPos source = worldPosition.relative(dir, distance);
            if (level.getBlockEntity(source) instanceof CastingBedEntity old && old.owner.equals(worldPosition)) {
                // The piece is taken out before the bed block is removed, so it ends up in cooled
                // or on the ground.
                ItemStack piece = old.inventory.removeItemNoUpdate(0);
                if (!piece.isEmpty()) { if (cooled.getItem(0).isEmpty()) { cooled.setItem(0, piece); } else { Block.popResource(level, worldPosition, piece); } }
                level.removeBlock(source, false);
                for (int c = 1; c < distance; c++) {
                    BlockPos channel = worldPosition.relative(dir, c);
                    if (level.getBlockState(channel).is(ForgingMod.OUTLET_CHANNEL.get())) { level.removeBlock(channel, false); }
                }
            }
        }
        compactMigrated = true; update();
    }

    @SuppressWarnings("deprecation")
    public void update() {
        setChanged();
        // The furnace gets the same STYLE value, so both blocks show tableStyle.
        if (level != null && furnace() != null) { FurnaceEntity f = furnace(); level.setBlock(f.getBlockPos(), f.getBlockState().setValue(CrucibleBlock.STYLE, tableStyle), Block.UPDATE_ALL); }
        // MOLD is 0 with no mold, 1 for size 4, 2 for size 2, otherwise 3. METAL falls back to 0
        // when metal is not in MoltenBucket.MATERIALS (indexOf gives -1). FILL is liquid/4 rounded
        // up and capped at 3, so liquid 5 gives (5+3)/4 = 2 and liquid 9 or more gives 3.
        if (level != null) level.setBlock(worldPosition, getBlockState()
         .setValue(CrucibleBlock.STYLE, tableStyle)
         .setValue(CrucibleBlock.MOLD, mold.isEmpty()?0:(moldSize==4?1:(moldSize==2?2:3)))
         .setValue(CrucibleBlock.METAL, Math.max(0,Arrays.asList(MoltenBucket.MATERIALS).indexOf(metal)))
         .setValue(CrucibleBlock.FILL, Math.min(3,(liquid+3)/4)).setValue(CrucibleBlock.OPEN,outlet), Block.UPDATE_ALL);
        // Sends the change to clients, which read the state through getUpdatePacket.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }
    /**
     * A null player is ignored, so callers without a player can pass null.
     */
    public void message(Player p, String m) { if (p != null) p.sendOverlayMessage(Component.literal(m)); }

    /**
     * Tries the item categories in a fixed order and returns how many items it took from the
     * stack: 1 for single-item kinds, or up to the stack size for ingredients. A return of 0 means
     * rejected, with both stack and state unchanged.
     */
    public int addInput(ItemStack stack) {
        String mat = Metals.blockMaterial(stack);
        if (mat != null && List.of("iron","gold","copper").contains(mat)) {
            // A block of iron, gold or copper adds 9 to its ingredient and is taken only if at
            // least 9 of the 4096 capacity is free.
            int total=inputs.values().stream().mapToInt(Integer::intValue).sum(); int room=4096-total; if(room<9)return 0; inputs.merge(mat,9,Integer::sum); stack.shrink(1); lastInput=level.getGameTime(); update(); return 1;
        }
        // The check in long arithmetic refuses an addition that would overflow an int. This branch
        // leaves lastInput alone, so recovered items do not delay autoMelt.
        if (Metals.recoveredUnits(stack)>0) { String m=Metals.recoveredMaterial(stack); int u=Metals.recoveredUnits(stack); if((long)rawMix.getOrDefault(m,0)+u>Integer.MAX_VALUE)return 0; rawMix.merge(m,u,Integer::sum); stack.shrink(1); update(); return 1; }
        // Adds Salvage.thirds for the item's material to that metal's thirds count, with the same
        // overflow refusal.
        if (Salvage.accepts(stack)) { Salvage.Material m=Salvage.material(stack); long n=(long)salvageThirds.getOrDefault(m.metal(),0)+Salvage.thirds(m); if(n>Integer.MAX_VALUE)return 0; salvageThirds.put(m.metal(),(int)n); stack.shrink(1); lastInput=level.getGameTime(); update(); return 1; }
        if (stack.is(ForgingMod.CLUMP_ITEM.get())) {
            // Checks every material in both maps for overflow before changing anything, so a
            // refused clump leaves state unchanged. It then adds the clump's salvage thirds and
            // its raw units. A clump with neither is rejected.
            Map<String,Integer> mix=MoltenBucket.contents(stack); for(String m:MoltenBucket.MATERIALS) if((long)rawMix.getOrDefault(m,0)+mix.getOrDefault(m,0)>Integer.MAX_VALUE||(long)salvageThirds.getOrDefault(m,0)+Work.data(stack).getIntOr("salvage_thirds_"+m,0)>Integer.MAX_VALUE)return 0; boolean partial=false; for(String m:MoltenBucket.MATERIALS){int n=Work.data(stack).getIntOr("salvage_thirds_"+m,0); if(n>0){salvageThirds.merge(m,n,Integer::sum); partial=true;}} if(mix.isEmpty()&&!partial)return 0; mix.forEach((m,u)->rawMix.merge(m,u,Integer::sum)); stack.shrink(1); lastInput=level.getGameTime(); update(); return 1;
        }
        // Ingredients fill only the free capacity: with 4090 already queued, a stack of 16 gives
        // room 6, adds 6 and leaves 10 in the stack.
        String metal=Metals.input(stack); if(metal==null)return 0; int total=inputs.values().stream().mapToInt(Integer::intValue).sum(); int room=4096-total; int add=Math.min(room,stack.getCount());
        if(add<=0)return 0; inputs.merge(metal,add,Integer::sum); stack.shrink(add); lastInput=level.getGameTime(); update(); return add;
    }
    /**
     * The furnace sits at the smelting table's mate position when SmeltingTableBlock.belongs
     * accepts this state, otherwise one block counter-clockwise of FACING. It only counts if it
     * faces the same way, and null is treated everywhere as having no furnace.
     */
    public FurnaceEntity furnace() {
        Direction d=getBlockState().getValue(CrucibleBlock.FACING);
        BlockPos fp=SmeltingTableBlock.belongs(getBlockState())?SmeltingTableBlock.mate(worldPosition,getBlockState()):worldPosition.relative(d.getCounterClockWise());
        return level.getBlockEntity(fp) instanceof FurnaceEntity f&&f.getBlockState().getValue(FurnaceBlock.FACING)==d?f:null;
    }
    /**
     * Fuel goes straight to the furnace; false when there is none.
     */
    @SuppressWarnings("deprecation") public boolean addFuel(ItemStack stack){FurnaceEntity f=furnace();return f!=null&&f.addFuel(stack);}

    /**
     * True when inputs hold at least the required count of every ingredient in the recipe.
     */
    boolean ready(String m){for(Map.Entry<String,Integer>e:Metals.RECIPES.get(m).entrySet())if(inputs.getOrDefault(e.getKey(),0)<e.getValue())return false;return true;}
    /**
     * Does at most one kind of conversion per call and never while a casting is present or pouring
     * runs. Salvage thirds go first (heat 800+ with a furnace) and end the call. Then all raw
     * units melt. Then the best ready recipe: the selected one, replaced by any ready recipe with
     * a strictly larger ingredient total, with ties keeping the earlier name.
     */
    public boolean autoMelt(){if(!output.isEmpty()||pouring>0)return false;if(heat>=800&&furnace()!=null){boolean thirds=false;for(String m:new ArrayList<>(salvageThirds.keySet())){int n=salvageThirds.get(m);if(n>=3){mergeLiquid(m,n/3);salvageThirds.put(m,n%3);thirds=true;}}if(thirds){update();return true;}}
        if(heat>=800&&furnace()!=null&&!rawMix.isEmpty()){for(Map.Entry<String,Integer>e:rawMix.entrySet())mergeLiquid(e.getKey(),e.getValue());rawMix.clear();update();return true;}
        if(!output.isEmpty()||pouring>0||heat<800||furnace()==null)return false;String chosen=Metals.NAMES[recipe];String best=ready(chosen)?chosen:null;int bestSize=best==null?0:Metals.RECIPES.get(best).values().stream().mapToInt(Integer::intValue).sum();for(String m:Metals.NAMES)if(ready(m)&&Metals.RECIPES.get(m).values().stream().mapToInt(Integer::intValue).sum()>bestSize){best=m;bestSize=Metals.RECIPES.get(m).values().stream().mapToInt(Integer::intValue).sum();}
        // With no recipe ready, one unit of the first listed ingredient with a positive count
        // becomes 4 liquid units. Carbon is not in this list, so it never melts alone.
        if(best==null){for(String m:List.of("tin","nickel","titanium","platinum","bronze","steel","orichalcum","mithril","iron","gold","copper"))if(inputs.getOrDefault(m,0)>0){inputs.merge(m,-1,Integer::sum);mergeLiquid(m,4);update();return true;}return false;}
        // Liquid is 4 per non-carbon ingredient: a recipe of 3 of one metal, 1 of another and 1
        // carbon yields (3+1)*4 = 16 units. recipe then points at what melted.
        int output=0;for(Map.Entry<String,Integer>e:Metals.RECIPES.get(best).entrySet()){inputs.merge(e.getKey(),-e.getValue(),Integer::sum);if(!e.getKey().equals("carbon"))output+=e.getValue();}mergeLiquid(best,output*4);recipe=Arrays.asList(Metals.NAMES).indexOf(best);update();return true;
    }
    /**
     * Parks the current liquid under its metal, switches metal, and absorbs any parked reserve of
     * the new metal. For example, current steel 6 with reserve bronze 5, plus 4 bronze, gives
     * reserve steel 6 and current bronze 9.
     */
    public void mergeLiquid(String newMetal,int units){if(liquid>0)reserves.merge(metal,liquid,Integer::sum);metal=newMetal;liquid=reserves.getOrDefault(newMetal,0)+units;reserves.remove(newMetal);}
    /**
     * Keeps the current metal if it has enough. Otherwise the first reserve (in insertion order)
     * holding at least size units becomes current, and the current liquid is parked with put.
     */
    public boolean chooseMetal(int size){if(liquid>=size)return true;for(Map.Entry<String,Integer>e:new ArrayList<>(reserves.entrySet()))if(e.getValue()>=size){if(liquid>0)reserves.put(metal,liquid);metal=e.getKey();liquid=e.getValue();reserves.remove(metal);update();return true;}return false;}
    /**
     * Checked in priority order: 5 when a casting waits in cooled or output has finished cooling,
     * 9 while cooling, 4 or 6 for liquid without or with a mold, 1 without a furnace, 2 or 3 below
     * 800 heat with or without fuel, 7 when any named metal is queued or ready, 0 for no inputs,
     * otherwise 8.
     */
    public int status(){if(!cooled.getItem(0).isEmpty())return 5;if(!output.isEmpty())return cooling>0?9:5;if(liquid>0)return mold.isEmpty()?4:6;if(furnace()==null)return 1;if(heat<800)return fuel>0?2:3;for(String m:Metals.NAMES)if(ready(m)||inputs.getOrDefault(m,0)>0)return 7;return inputs.values().stream().mapToInt(Integer::intValue).sum()==0?0:8;}

    /**
     * The box covers the inner 0.12 to 0.88 of the block horizontally, from 0.65 up to 1.4 in
     * height. An item entity is discarded only when its whole stack was consumed, so partly used
     * stacks stay in the world.
     */
    public void absorbDropped() {
        AABB box = new AABB(worldPosition.getX()+.12, worldPosition.getY()+.65, worldPosition.getZ()+.12,
                worldPosition.getX()+.88, worldPosition.getY()+1.4, worldPosition.getZ()+.88);
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, box)) { if (addInput(item.getItem()) > 0 && item.getItem().isEmpty()) item.discard(); }
    }

    /**
     * Runs each tick: feed slots first, then the one-time migration, then the timers. startPour's
     * 120-tick cooling gives 6 seconds at 20 ticks per second, and when it reaches 0 the casting
     * moves into cooled only if cooled is empty; otherwise it waits in output.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, CrucibleEntity e) {
        // Feed slots are drained every tick; loose items on top are picked up every 10 ticks.
        for (int n=0;n<4;n++) if (!e.feed.getItem(n).isEmpty()) e.addInput(e.feed.getItem(n));
        if (!e.compactMigrated) e.migrateCompact();
        if (e.cooling>0)e.cooling--;
        if(e.cooling==0&&!e.output.isEmpty()&&e.cooled.getItem(0).isEmpty()){e.cooled.setItem(0,e.output.copy());e.output=ItemStack.EMPTY;e.update();}
        if(e.pouring>0)e.pouring--;
        if(level.getGameTime()%10L==0)e.absorbDropped();
        // Without a furnace, heat falls 1 per tick down to 20.
        if(e.furnace()==null)e.heat=Math.max(20,e.heat-1);
        // Once a second: melt queued input after 60 ticks without new input, and pour while the outlet is open.
        if(level.getGameTime()%20L==0){if(!e.mold.isEmpty())e.ensureBed();if(level.getGameTime()-e.lastInput>=60)e.autoMelt();if(e.outlet&&e.output.isEmpty()&&e.cooled.getItem(0).isEmpty()&&e.chooseMetal(e.moldSize)&&!e.mold.isEmpty())e.startPour();e.update();}
    }

    /**
     * Routes the click by held item: molten bucket, then salvage, recovered items or clumps, then
     * coal or charcoal, then hit zones on the front face, then molds, ingredients, an empty hand
     * (menu) and finally shift-collect.
     */
    @SuppressWarnings("deprecation")
    public void use(Player p,InteractionHand h,BlockHitResult hit){
        if(p.getItemInHand(h).is(ForgingMod.MOLTEN_BUCKET.get())){MoltenBucket.fill(this,p.getItemInHand(h),p);return;}
        // The message is sent whether or not addInput accepted the item.
        if(Metals.recoveredUnits(p.getItemInHand(h))>0||Salvage.accepts(p.getItemInHand(h))||p.getItemInHand(h).is(ForgingMod.CLUMP_ITEM.get())){addInput(p.getItemInHand(h));message(p,"Material queued. Salvage follows the material rate; fractional remainder stays for the next batch.");return;}
        if(p.getItemInHand(h).is(Items.COAL)||p.getItemInHand(h).is(Items.CHARCOAL)){int n=addInput(p.getItemInHand(h));message(p,n>0?"Carbon ingredient added. Fuel by clicking the furnace itself.":"Ingredient capacity reached.");return;}
        if(hit!=null){
            double lx=hit.getLocation().x-worldPosition.getX(),lz=hit.getLocation().z-worldPosition.getZ(),ly=hit.getLocation().y-worldPosition.getY();
            // Rotates the hit point into coordinates relative to FACING, so gz near 0 is always
            // the front. NORTH needs no change; for EAST a hit at lx 0.9 gives gz 0.1.
            Direction fd=getBlockState().getValue(CrucibleBlock.FACING);double gx=lx,gz=lz;if(fd==Direction.EAST){gx=lz;gz=1-lx;}else if(fd==Direction.WEST){gx=1-lz;gz=lx;}else if(fd==Direction.SOUTH){gx=1-lx;gz=1-lz;}
            // Outlet zone: the middle third of the front at height 0.44 to 0.59. Closing the
            // outlet stops the pour timer, and opening it starts a pour at once if a mold, enough
            // liquid and empty result slots allow.
            if(gz<.27&&gx>.34&&gx<.66&&ly>.44&&ly<.59){outlet=!outlet;if(!outlet)pouring=0;if(outlet&&ensureBed()&&cooled.getItem(0).isEmpty()&&chooseMetal(moldSize)&&!mold.isEmpty()&&output.isEmpty())startPour();update();message(p,outlet?"Outlet open":"Outlet closed");return;}
            // The lower front zone collects a pending casting first; only with no casting does it
            // hand back the mold.
            if(gz<.35&&ly<.45){if(!output.isEmpty()||!cooled.getItem(0).isEmpty()){collect(p);return;}if(!mold.isEmpty()){giveMold(p);return;}}
        }
        ItemStack held = p.getItemInHand(h); int n = Metals.mold(held);
        // A mold of size 36 is refused here.
        if(n==36){message(p,"Use a separate mold table for full block molds.");return;}
        // Replacing a mold returns the old one to the inventory (or drops it) and is blocked while
        // a casting is pending.
        if(n>0){if(!ensureBed()){message(p,"Clear space in front for casting bed.");return;}if(!output.isEmpty()||!cooled.getItem(0).isEmpty()){message(p,"Collect casting before replacing mold.");return;}if(!mold.isEmpty() && !p.getInventory().add(mold.copy())) p.drop(mold.copy(),false); mold = held.copyWithCount(1); held.shrink(1); moldSize = n; update(); message(p,"Mold installed below crucible. Click empty mold to remove."); return; }
        if(Metals.input(held)!=null){int added=addInput(held);message(p,added>0?"Ingredients added. Melts automatically when hot and recipe is valid.":"Ingredient capacity reached.");return;}
        if(held.isEmpty()){p.openMenu(new SimpleMenuProvider((i,inv,p2)->new MetalMenu(i,inv,this),Component.literal("Crucible and Casting")));return;}
        if(p.isShiftKeyDown()&&!output.isEmpty()){collect(p);return;}
    }

    /**
     * Manual melt: requires a furnace, 800+ heat and no liquid, and uses only the selected recipe,
     * unlike autoMelt's search.
     */
    public boolean melt(Player player) { if (furnace()==null) { message(player,"Place crucible in the brick cradle to the left of the furnace."); return false; }
        if (heat < 800) { message(player,"Heat to 800+. Right-click fuel directly on the furnace."); return false; }
        // Requiring empty liquid means nothing is parked; a reserve of the chosen metal joins the liquid.
        if (liquid > 0) { message(player,"Cast current liquid before mixing a new batch."); return false; }
        String chosen = Metals.NAMES[recipe];
        Map<String, Integer> need = Metals.RECIPES.get(chosen);
        for (var e : need.entrySet()) if (inputs.getOrDefault(e.getKey(), 0) < e.getValue()) { message(player,"Missing "+e.getKey()+": need "+e.getValue()); return false; }
        // Same yield as autoMelt: 4 liquid units per non-carbon ingredient.
        int units=0; for(var e:need.entrySet()){inputs.merge(e.getKey(),-e.getValue(),Integer::sum);if(!e.getKey().equals("carbon"))units+=e.getValue();} mergeLiquid(chosen,units*4); update();
        return true;
    }
    /**
     * chooseMetal may switch to a reserve holding enough for the mold before the liquid and mold
     * checks run.
     */
    public boolean pour(Player player) { if(!ensureBed()||!cooled.getItem(0).isEmpty()){message(player,"Collect the cooled casting first.");return false;}chooseMetal(moldSize);if(liquid<=0||mold.isEmpty()){message(player,liquid<=0?"No liquid yet: add ingredients, fuel the furnace and heat to 800. Melting is automatic.":"Install a mold before pouring.");return false;}
        if(!output.isEmpty()||pouring>0){message(player,"Wait for pouring/cooling, then collect casting first.");return false;}if(liquid<moldSize){message(player,"Not enough liquid for this mold. Use smaller mold.");return false;}outlet=true;startPour();message(player,"Pouring. Casting cools for 6 seconds before collection.");
        return true;
    }
    /**
     * Callers check liquid against moldSize first, so liquid does not go negative. cooling gives
     * 120 ticks before collection and pouring 30 ticks of pour.
     */
    public void startPour(){castMetal=metal;castSize=moldSize;output = new ItemStack(Metals.piece(metal, moldSize));cooling=120;pouring=30;liquid-=moldSize;update();}
    /**
     * The mold is handed back only when no casting is pending in output or cooled.
     */
    public void giveMold(Player p) { if (!mold.isEmpty() && output.isEmpty() && cooled.getItem(0).isEmpty()) { if (!p.getInventory().add(mold.copy())) p.drop(mold.copy(), false); mold = ItemStack.EMPTY; update(); } }

    /**
     * The cooled slot is emptied first. The remaining time rounds up, so cooling 21 ticks shows
     * (21+19)/20 = 2 seconds.
     */
    public void collect(Player p) { if(!cooled.getItem(0).isEmpty()){ItemStack s=cooled.removeItem(0,64);if(!p.getInventory().add(s))p.drop(s,false);update();return;}if(cooling>0){message(p,"Casting is still cooling: "+((cooling+19)/20)+" seconds.");return;}if(!output.isEmpty()){if(!p.getInventory().add(output.copy()))p.drop(output.copy(),false);output=ItemStack.EMPTY;update();} }

    /**
     * Each map is saved as flat int keys: inputs under the twelve listed names, and the other maps
     * under prefixed MoltenBucket.MATERIALS names. The key "size" holds moldSize.
     */
    @Override protected void saveAdditional(ValueOutput out) { super.saveAdditional(out); for(int n=0;n<4;n++)out.store("feed"+n,ItemStack.OPTIONAL_CODEC,feed.getItem(n));
        for(String m:List.of("iron","copper","gold","carbon","tin","nickel","titanium","platinum","bronze","steel","orichalcum","mithril")) out.putInt(m,inputs.getOrDefault(m,0)); for(String m:MoltenBucket.MATERIALS)out.putInt("salvage_thirds_"+m,salvageThirds.getOrDefault(m,0));for(String m:MoltenBucket.MATERIALS)out.putInt("raw_mix_"+m,rawMix.getOrDefault(m,0));for(String m:MoltenBucket.MATERIALS)out.putInt("reserve_"+m,reserves.getOrDefault(m,0)); out.store("cooled",ItemStack.OPTIONAL_CODEC,cooled.getItem(0)); out.putInt("table_style",tableStyle); out.putBoolean("compact_migrated",compactMigrated); out.putInt("outlet_length",outletLength); out.putInt("outlet_style",outletStyle); out.putString("cast_metal",castMetal); out.putInt("cast_size",castSize); out.putBoolean("outlet",outlet); out.putInt("cooling",cooling); out.putInt("pouring",pouring); out.putInt("heat",heat); out.putInt("fuel",fuel); out.putInt("liquid",liquid); out.putInt("size",moldSize); out.putInt("recipe",recipe); out.putString("metal",metal); out.store("mold",ItemStack.OPTIONAL_CODEC,mold); out.store("output",ItemStack.OPTIONAL_CODEC,output); }
    /**
     * inputs is cleared and rebuilt. rawMix and reserves drop zero entries after loading so their
     * isEmpty and entry loops see only real amounts. salvageThirds keeps zeros, and the code
     * reading it checks for values above 0.
     */
    @Override protected void loadAdditional(ValueInput in) { super.loadAdditional(in); for(int n=0;n<4;n++)feed.setItem(n,in.read("feed"+n,ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY)); inputs.clear(); for(String m:List.of("iron","copper","gold","carbon","tin","nickel","titanium","platinum","bronze","steel","orichalcum","mithril")) inputs.put(m,in.getIntOr(m,0)); for(String m:MoltenBucket.MATERIALS)salvageThirds.put(m,in.getIntOr("salvage_thirds_"+m,0));for(String m:MoltenBucket.MATERIALS)rawMix.put(m,in.getIntOr("raw_mix_"+m,0));rawMix.values().removeIf(n->n<=0);for(String m:MoltenBucket.MATERIALS)reserves.put(m,in.getIntOr("reserve_"+m,0));reserves.values().removeIf(n->n<=0); cooled.setItem(0,in.read("cooled",ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY)); tableStyle=in.getIntOr("table_style",0); compactMigrated=in.getBooleanOr("compact_migrated",false); outletLength=in.getIntOr("outlet_length",1); outletStyle=in.getIntOr("outlet_style",0); castMetal=in.getStringOr("cast_metal","steel");castSize=in.getIntOr("cast_size",4);outlet=in.getBooleanOr("outlet",false); cooling=in.getIntOr("cooling",0); pouring=in.getIntOr("pouring",0); heat=in.getIntOr("heat",20); fuel=in.getIntOr("fuel",0); liquid=in.getIntOr("liquid",0); moldSize=in.getIntOr("size",4); recipe=in.getIntOr("recipe",0); metal=in.getStringOr("metal","steel"); mold=in.read("mold",ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY); output=in.read("output",ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY); }

    /** Sends the full saved state to the client. */
    @Override public CompoundTag getUpdateTag(net.minecraft.core.HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }
    /**
     * The packet carries getUpdateTag, the full saved state.
     */
    @Override public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }

    /**
     * Server-side only. Leftover raw units and salvage thirds are packed into one clump item, and
     * the cooled slot's contents drop.
     */
    @Override public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null && !level.isClientSide()) {
            if (!rawMix.isEmpty() || salvageThirds.values().stream().anyMatch(v->v>0)) {
                ItemStack clump = new ItemStack(ForgingMod.CLUMP_ITEM.get()); MoltenBucket.contents(clump, rawMix); CustomData.update(DataComponents.CUSTOM_DATA, clump, d->{for(String m:MoltenBucket.MATERIALS)d.putInt("salvage_thirds_"+m,salvageThirds.getOrDefault(m,0));}); clump.remove(DataComponents.ITEM_MODEL); Block.popResource(level,pos,clump);
            }
            Block.popResource(level, pos, cooled.getItem(0));
            Direction dir=state.getValue(CrucibleBlock.FACING);
            for(int i=1;i<=0;i++){BlockPos p=pos.relative(dir,i);BlockState s=level.getBlockState(p);if(s.is(ForgingMod.OUTLET_CHANNEL.get())||(s.is(ForgingMod.CASTING_BED.get())&&level.getBlockEntity(p) instanceof CastingBedEntity ent&&ent.owner.equals(pos)))level.destroyBlock(p,false);}
            // Each reserve drops as size-4 pieces in stacks of up to 64, then one size-2 and one
            // size-1 piece as needed: 11 units gives two 4s, one 2 and one 1.
            for(Map.Entry<String,Integer>r:reserves.entrySet()){int u=r.getValue();while(u>=4){int c=Math.min(64,u/4);Block.popResource(level,worldPosition,new ItemStack(Metals.piece(r.getKey(),4),c));u-=c*4;}if(u>=2)Block.popResource(level,worldPosition,new ItemStack(Metals.piece(r.getKey(),2)));if(u%2==1)Block.popResource(level,worldPosition,new ItemStack(Metals.piece(r.getKey(),1)));}
            // Feed slots, mold and output drop, and current liquid is split into pieces the same
            // way as reserves.
            for(int n=0;n<4;n++)Block.popResource(level,worldPosition,feed.getItem(n)); Block.popResource(level,worldPosition,mold); Block.popResource(level,worldPosition,output); if(liquid>0){int full=liquid/4,rem=liquid%4;while(full>0){int c=Math.min(64,full);Block.popResource(level,worldPosition,new ItemStack(Metals.piece(metal,4),c));full-=c;}if(rem>=2)Block.popResource(level,worldPosition,new ItemStack(Metals.piece(metal,2)));if(rem%2==1)Block.popResource(level,worldPosition,new ItemStack(Metals.piece(metal,1)));}
            // Ingredients return as vanilla iron, copper or gold ingots, coal for carbon, or the
            // mod ingot from Metals.INGOTS, in stacks of up to 64.
            for(var e:inputs.entrySet()){var item=e.getKey().equals("iron")?Items.IRON_INGOT:e.getKey().equals("copper")?Items.COPPER_INGOT:e.getKey().equals("gold")?Items.GOLD_INGOT:e.getKey().equals("carbon")?Items.COAL:Metals.INGOTS.get(e.getKey()).get();int n=e.getValue();while(n>0){Block.popResource(level,worldPosition,new ItemStack(item,Math.min(64,n)));n-=64;}}
        }
        // Contents are dropped before the superclass runs its own removal handling.
        super.preRemoveSideEffects(pos,state);
    }
}
