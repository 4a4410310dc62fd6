/*
 * Places a raw alloy clump as a block whose layer count comes from the held item, keeps one copy
 * of that item in the new block entity, and lists the mixture it carries in its tooltip.
 */
package net.midemex.forging;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

public class RawClumpItem extends BlockItem {
    public RawClumpItem(Properties p){super(ForgingMod.ALLOY_CLUMP.get(),p);}
    /**
     * The block goes next to the clicked face and needs both room and no obstruction; without a
     * player an empty collision context is used. The stack shrinks unless a player exists and is
     * in creative mode.
     */
    @Override public InteractionResult useOn(UseOnContext c){Level l=c.getLevel(); BlockPos p=c.getClickedPos().relative(c.getClickedFace()); if(l.isClientSide())return InteractionResult.SUCCESS; if(!AlloyClumpEntity.room(l,p))return InteractionResult.FAIL; BlockState s=ForgingMod.ALLOY_CLUMP.get().defaultBlockState().setValue(AlloyClumpBlock.LAYERS,AlloyClumpEntity.layers(c.getItemInHand())); if(!l.isUnobstructed(s,p,c.getPlayer()==null?CollisionContext.empty():CollisionContext.of(c.getPlayer())))return InteractionResult.FAIL; if(!l.setBlock(p,s,Block.UPDATE_ALL))return InteractionResult.FAIL; if(l.getBlockEntity(p) instanceof AlloyClumpEntity b){b.payload=c.getItemInHand().copyWithCount(1); b.update(); if(c.getPlayer()==null||!c.getPlayer().isCreative()) c.getItemInHand().shrink(1); return InteractionResult.SUCCESS;} return InteractionResult.FAIL;}
    /**
     * Whole amounts are in quarter units, and salvage_thirds counts are leftover thirds of a
     * quarter, listed per material.
     */
    @Override public void appendHoverText(ItemStack s,TooltipContext c,TooltipDisplay d,Consumer<Component> out,TooltipFlag f){MoltenBucket.contents(s).forEach((n,v)->out.accept(Component.literal(n+": "+v+" quarter units")));for(String n:MoltenBucket.MATERIALS){int v=Work.data(s).getIntOr("salvage_thirds_"+n,0);if(v>0)out.accept(Component.literal(n+": "+v+" thirds of a quarter (salvage remainder)"));}out.accept(Component.literal("Reheat in crucible to recover the exact mixture."));}
}
