// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Position, motion, rotation and a box sized by the type; the level owns and ticks it (contract 3). */
public class Entity implements ItemOwner {
    private final EntityType<?> type;
    private final Level level;
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float xRot, yRot;
    public float xRotO, yRotO;
    public int tickCount;
    private boolean removed, shiftKeyDown;
    protected final SynchedEntityData entityData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type; this.level = level;
        SynchedEntityData.Builder b = new SynchedEntityData.Builder(this);
        defineSynchedData(b);
        entityData = b.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) { }
    public EntityType<?> getType() { return type; }
    @Override public Level level() { return level; }

    /**
     * Only counts the tick and keeps the old rotation, while vanilla's tick also runs baseTick
     * with fire, fluid and portal handling.
     */
    public void tick() { tickCount++; xRotO = xRot; yRotO = yRot; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    @Override public Vec3 position() { return new Vec3(x, y, z); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setPos(Vec3 p) { setPos(p.x, p.y, p.z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double dx, double dy, double dz) { setDeltaMovement(new Vec3(dx, dy, dz)); }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public void setXRot(float r) { xRot = r; }
    public void setYRot(float r) { yRot = r; }

    public float getBbWidth() { return type == null ? 0.6F : type.getWidth(); }
    public float getBbHeight() { return type == null ? 1.8F : type.getHeight(); }
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public AABB getBoundingBox() { double w = getBbWidth() / 2; return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w); }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }
    /** Unit vector of the look rotation: yaw 0 looks south (+z), pitch 90 down. */
    public Vec3 getLookAngle() {
        double f = Math.toRadians(xRot), g = Math.toRadians(-yRot);
        return new Vec3(Math.sin(g) * Math.cos(f), -Math.sin(f), Math.cos(g) * Math.cos(f));
    }
    public double distanceToSqr(Vec3 p) { double dx = x - p.x, dy = y - p.y, dz = z - p.z; return dx * dx + dy * dy + dz * dz; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean b) { shiftKeyDown = b; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    /**
     * Builds new sources on each call, while vanilla returns the level's shared DamageSources.
     */
    public DamageSources damageSources() { return new DamageSources(); }
    /** Plain entities take no damage. */
    public boolean hurtOrSimulate(DamageSource source, float amount) { return false; }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    /**
     * Only sets the flag, while vanilla removes with a discarded reason and tells the level.
     */
    public void discard() { removed = true; }

    /** Saves through the entity's addAdditionalSaveData. */
    public void saveWithoutId(ValueOutput out) { addAdditionalSaveData(out); }
    /**
     * Reads only the subclass data, while vanilla's load also restores position, motion and
     * rotation.
     */
    public void load(ValueInput in) { readAdditionalSaveData(in); }
    protected void addAdditionalSaveData(ValueOutput out) { }
    protected void readAdditionalSaveData(ValueInput in) { }
}
