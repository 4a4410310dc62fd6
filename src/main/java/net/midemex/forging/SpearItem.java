/*
 * Makes a charged throwing spear. use starts holding the item, and releaseUsing turns a long
 * enough hold into a ThrownSpear that carries a one-item copy of the stack, with cooldown,
 * durability and creative pickup rules applied along the way.
 */
package net.midemex.forging;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

public class SpearItem extends SmithItem {
    public SpearItem(Item.Properties p) {
        super(p);
    }

    @Override
    public InteractionResult use(Level l,Player p,InteractionHand h){if(p.getCooldowns().isOnCooldown(p.getItemInHand(h)))return InteractionResult.FAIL;p.startUsingItem(h);return InteractionResult.SUCCESS;}
    @Override
    public int getUseDuration(ItemStack s,LivingEntity e){return 72000;}
    @Override
    public ItemUseAnimation getUseAnimation(ItemStack s){return ItemUseAnimation.SPEAR;}
    @Override
    public boolean releaseUsing(ItemStack s,Level l,LivingEntity e,int time){
        if(!(l instanceof ServerLevel sl)||!(e instanceof Player p))return false;
        // Needs at least 10 ticks of charge before the spear is thrown.
        if(getUseDuration(s,e)-time<10||p.getCooldowns().isOnCooldown(s))return false;
        // The 15-tick cooldown is set before the durability cost and the spawn, so it holds even
        // when a later step returns false.
        InteractionHand h=p.getUsedItemHand();p.getCooldowns().addCooldown(s,15);
        // If the durability cost breaks the spear, the stack is empty and nothing is thrown.
        if(!p.hasInfiniteMaterials())s.hurtAndBreak(1,p,h);if(s.isEmpty())return false;
        // The copy is taken after the durability cost, so the thrown spear carries the reduced
        // durability.
        ItemStack throwing=s.copyWithCount(1);ThrownSpear sp=new ThrownSpear(l,p,throwing);
        sp.shootFromRotation(p,p.getXRot(),p.getYRot(),0f,2.5f,1f);
        // Creative throws can be picked up only by creative players.
        if(p.hasInfiniteMaterials())sp.pickup=AbstractArrow.Pickup.CREATIVE_ONLY;
        if(!sl.addFreshEntity(sp))return false;
        if(!p.hasInfiniteMaterials())s.shrink(1);
        p.swing(h);return true;
    }
}
