// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.entity.projectile.arrow;

import java.util.Optional;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Moves by its velocity each tick (gravity 0.05, drag 0.99), calls onHitEntity for the first living
 * entity on its path (not its owner), stops in a solid block, and can then be picked up per pickup.
 */
public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    public Pickup pickup = Pickup.DISALLOWED;
    private ItemStack pickupItemStack = ItemStack.EMPTY, firedFromWeapon;
    private double baseDamage = 2.0;
    private boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level, ItemStack pickup, ItemStack weapon) {
        this(type, level);
        pickupItemStack = pickup.copy();
        firedFromWeapon = weapon == null ? null : weapon.copy();
        setPos(x, y, z);
    }
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickup, ItemStack weapon) {
        this(type, owner.getX(), owner.getEyePosition().y - 0.1, owner.getZ(), level, pickup, weapon);
        setOwner(owner);
        if (owner instanceof Player) this.pickup = Pickup.ALLOWED;
    }

    public void setBaseDamage(double d) { baseDamage = d; }
    public double getBaseDamage() { return baseDamage; }
    public boolean isInGround() { return inGround; }
    public ItemStack getWeaponItem() { return firedFromWeapon; }
    protected abstract ItemStack getDefaultPickupItem();
    public ItemStack getPickupItem() { return pickupItemStack.isEmpty() ? getDefaultPickupItem() : pickupItemStack.copy(); }

    @Override public void tick() {
        super.tick();
        // An arrow in the ground stays until someone picks it up. The game also removes a grounded
        // arrow after a set lifetime, which this stub never does.
        if (inGround) { for (Player p : level().players()) if (p.getBoundingBox().inflate(1).intersects(getBoundingBox())) playerTouch(p); return; }
        Vec3 from = position(), to = from.add(getDeltaMovement());
        BlockHitResult wall = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        boolean blocked = wall.getType() != HitResult.Type.MISS;
        if (blocked) to = wall.getLocation();
        Entity target = null; double best = Double.MAX_VALUE; Vec3 at = to;
        AABB sweep = getBoundingBox().expandTowards(to.subtract(from)).inflate(1);
        for (Entity e : level().getEntities(this, sweep, e -> e instanceof LivingEntity && e.isAlive() && e != getOwner())) {
            Optional<Vec3> hit = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < best) { best = from.distanceToSqr(hit.get()); target = e; at = hit.get(); }
        }
        if (target != null) {
            onHitEntity(new EntityHitResult(target));
            if (isRemoved()) return;
            to = at;
        } else if (blocked) {
            setPos(to.x, to.y, to.z); setDeltaMovement(Vec3.ZERO); inGround = true;
            return;
        }
        setPos(to.x, to.y, to.z);
        // Drag stays 0.99 even in water here, while the game slows arrows far more in water.
        setDeltaMovement(getDeltaMovement().scale(0.99).add(0, -0.05, 0));
        faceMotion();
    }

    /** Default hit: damage of speed x base damage (rounded up), then the arrow is gone. */
    @Override protected void onHitEntity(EntityHitResult result) {
        // The damage is always ceil(speed × base damage), so a speed of 3.0 with a base of 2.0
        // gives 6. The game adds random extra damage for a critical arrow, which this stub never
        // does.
        float dmg = (float) Math.ceil(getDeltaMovement().length() * baseDamage);
        result.getEntity().hurtOrSimulate(damageSources().arrow(this, getOwner() == null ? this : getOwner()), dmg);
        discard();
    }

    /** ALLOWED: into the inventory; CREATIVE_ONLY: only a creative player, who gets nothing; DISALLOWED: never. */
    protected boolean tryPickup(Player player) {
        return switch (pickup) {
            case ALLOWED -> player.getInventory().add(getPickupItem());
            case CREATIVE_ONLY -> player.hasInfiniteMaterials();
            default -> false;
        };
    }
    public void playerTouch(Player player) { if (inGround && !isRemoved() && tryPickup(player)) discard(); }

    @Override protected void addAdditionalSaveData(ValueOutput out) {
        out.putInt("pickup", pickup.ordinal()); out.putBoolean("inGround", inGround);
        out.store("item", ItemStack.OPTIONAL_CODEC, pickupItemStack);
    }
    @Override protected void readAdditionalSaveData(ValueInput in) {
        pickup = Pickup.values()[in.getIntOr("pickup", 0)]; inGround = in.getBooleanOr("inGround", false);
        pickupItemStack = in.read("item", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY);
    }
}
