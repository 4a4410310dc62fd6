/*
 * Flies as an arrow-style projectile that keeps the thrown spear stack in synced entity data, and
 * that stack is used for the weapon, the pickup item and the damage. The first entity hit on the
 * server deals damage based on the spear's tier and grinding quality, and the spear then bounces
 * back. The stack and the hit flag are saved and loaded with the entity.
 */
package net.midemex.forging;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.EntityHitResult;

public class ThrownSpear extends AbstractArrow {
    /**
     * Synced to clients, so the carried stack is known on both sides.
     */
    private static final EntityDataAccessor<ItemStack> STACK = SynchedEntityData.defineId(ThrownSpear.class, EntityDataSerializers.ITEM_STACK);
    // A thrown spear only deals damage on its first entity hit.
    private boolean hitOnce=false;
    public ThrownSpear(EntityType<? extends ThrownSpear> t, Level l) {super(t, l);}
    /**
     * Stores its own copy of the stack; pickup defaults to ALLOWED, and SpearItem changes it for
     * creative throws.
     */
    public ThrownSpear(Level l, LivingEntity shooter, ItemStack s) { super(ForgingMod.SPEAR_ENTITY.get(), shooter, l, s, s); entityData.set(STACK, s.copy()); pickup=Pickup.ALLOWED; }
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        // The value is EMPTY until the throwing constructor or a loaded save sets the real stack.
        b.define(STACK, ItemStack.EMPTY);
    }

    public ItemStack carried() { return entityData.get(STACK); }
    @Override
    protected ItemStack getDefaultPickupItem() {
        // Returns a copy, so the picked-up item does not share the synced stack.
        return carried().copy();
    }

    @Override public ItemStack getWeaponItem(){
        return carried();
    }
    @Override
    protected void onHitEntity(EntityHitResult r) {
        // The flag is set on both sides before any damage, so later hits return early and do not
        // even bounce.
        if(hitOnce)return;hitOnce=true;Entity target=r.getEntity();
        if(!level().isClientSide()) {
            DamageSource s=damageSources().trident(this,getOwner()==null?this:getOwner());
            // The tier is the last index i whose item in WEAPONS.get(9) matches; with no match it
            // stays 0.
            int tier=0;for(int i=0;i<ForgingMod.TIERS.length;i++)if(carried().is(ForgingMod.WEAPONS.get(9).get(i).get()))tier=i;
            // Example: tier 2 with grind_good 8 gives 6 + 2 + 8 × 3 / 16 = 9.5.
            float dmg=(6+tier)+(Work.value(carried(),"grind_good")*3f/16);
            target.hurtOrSimulate(s,dmg);
        }
        // Reverses the motion and keeps 5% of the speed, so the spear falls back from the target.
        setDeltaMovement(getDeltaMovement().scale(-.05));
    }
    @Override
    protected void addAdditionalSaveData(ValueOutput e) { super.addAdditionalSaveData(e); e.store("forged_spear", ItemStack.OPTIONAL_CODEC, carried()); e.putBoolean("hit_once",hitOnce); }
    /**
     * A missing stack loads as EMPTY, and a missing flag loads as false.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput e) { super.readAdditionalSaveData(e); entityData.set(STACK, e.read("forged_spear", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY)); hitOnce=e.getBooleanOr("hit_once",false); }
}
