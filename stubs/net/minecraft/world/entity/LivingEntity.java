// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Health, hands, item use (ticks count down) and arm swing. */
public class LivingEntity extends Entity {
    /**
     * Max health is a fixed 20 here, not read from an attribute as in vanilla.
     */
    private float health, maxHealth = 20;
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    public float attackAnim;
    public int swingTime, hurtTime;
    public boolean swinging;
    public DamageSource lastDamageSource;
    public float lastDamage;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); health = maxHealth; }

    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.max(0, Math.min(maxHealth, h)); }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }

    /** Takes the damage; at zero health the entity is removed. */
    @Override public boolean hurtOrSimulate(DamageSource source, float amount) {
        if (!isAlive() || amount <= 0) return false;
        lastDamageSource = source; lastDamage = amount; hurtTime = 10;
        setHealth(health - amount);
        // Removed at once, while vanilla runs die and keeps the body for a death animation first.
        if (health <= 0) discard();
        return true;
    }

    /** Pushes the entity away from (x, z) with the given strength. */
    public void knockback(double strength, double x, double z, DamageSource source, float unused) {
        if (strength <= 0) return;
        Vec3 v = getDeltaMovement(), k = new Vec3(x, 0, z).normalize().scale(strength);
        // The lift applies even in the air here, while vanilla adds it only on the ground and
        // first scales the strength by knockback resistance.
        setDeltaMovement(v.x / 2 - k.x, Math.min(0.4, v.y / 2 + strength), v.z / 2 - k.z);
    }

    public ItemStack getItemInHand(InteractionHand hand) { return hands[hand.ordinal()]; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    public void startUsingItem(InteractionHand hand) {
        ItemStack s = getItemInHand(hand);
        if (s.isEmpty() || isUsingItem()) return;
        useItem = s; useItemRemaining = s.getUseDuration(this); usedHand = hand;
    }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }
    public InteractionHand getUsedItemHand() { return usedHand; }
    public void stopUsingItem() { useItem = ItemStack.EMPTY; useItemRemaining = 0; }
    /** Release: the item's releaseUsing gets the ticks left. */
    public void releaseUsingItem() {
        if (!useItem.isEmpty()) useItem.releaseUsing(level(), this, useItemRemaining);
        stopUsingItem();
    }

    public void swing(InteractionHand hand) { swinging = true; swingTime = -1; }

    @Override public void tick() {
        super.tick();
        if (isUsingItem()) {
            if (getItemInHand(usedHand) != useItem) stopUsingItem();
            else if (--useItemRemaining <= 0) stopUsingItem();
        }
        if (swinging && ++swingTime >= 6) { swingTime = 0; swinging = false; }
        attackAnim = swinging ? swingTime / 6F : 0;
        if (hurtTime > 0) hurtTime--;
    }
}
