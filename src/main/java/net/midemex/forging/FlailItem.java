/*
 * A charged melee item: right-click starts a use that lasts until release, and a release after at
 * least 8 ticks strikes the nearest living entity on the player's look ray within 3.5 blocks,
 * stopping at walls. The hit is a normal player attack plus extra knockback that grows with the
 * charge. Each counted release starts a 20-tick cooldown, and no new charge can start during it.
 */
package net.midemex.forging;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FlailItem extends SmithItem {
    public FlailItem(Item.Properties p) { super(p); }
    public InteractionResult use(Level l, Player p, InteractionHand h) {
        // No use can start during a cooldown, so the charge clock cannot begin early.
        if (p.getCooldowns().isOnCooldown(p.getItemInHand(h))) return InteractionResult.FAIL;
        p.startUsingItem(h);
        return InteractionResult.SUCCESS;
    }
    /**
     * 72000 ticks makes the use last until release; releaseUsing subtracts the ticks left from
     * this to get the charge.
     */
    public int getUseDuration(ItemStack s, LivingEntity e) { return 72000; }
    public ItemUseAnimation getUseAnimation(ItemStack s) { return ItemUseAnimation.NONE; }
    public boolean releaseUsing(ItemStack s, Level l, LivingEntity entity, int left) {
        if (!(l instanceof ServerLevel) || !(entity instanceof Player p)) return false;
        // Released after 15 ticks, left is 71985, so charge is 15.
        int charge = getUseDuration(s, p) - left;
        if (charge < 8 || p.getCooldowns().isOnCooldown(s)) return false;
        // The cooldown starts before the target search, so a swing that hits nothing still costs
        // 20 ticks.
        p.getCooldowns().addCooldown(s, 20);
        p.swing(InteractionHand.MAIN_HAND);
        // Hit the nearest living entity along the look ray, up to 3.5 blocks and not through walls.
        Vec3 start = p.getEyePosition(), end = start.add(p.getLookAngle().scale(3.5));
        BlockHitResult wall = l.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        // 12.25 is 3.5 squared, the full reach; if a block is hit, only entities nearer than that
        // block count.
        double limit = wall.getType() == HitResult.Type.MISS ? 12.25 : start.distanceToSqr(wall.getLocation());
        Entity target = null; double closest = limit;
        // A box swept along the ray and grown by 1 gathers the candidates; each is then tested
        // exactly against the ray with its hitbox grown by 0.2.
        for (Entity candidate : l.getEntities(p, p.getBoundingBox().expandTowards(end.subtract(start)).inflate(1), e -> e instanceof LivingEntity && e.isAlive())) {
            Optional<Vec3> hit = candidate.getBoundingBox().inflate(0.2).clip(start, end);
            if (hit.isPresent()) {
                double d = start.distanceToSqr(hit.get());
                if (d < closest) { closest = d; target = candidate; }
            }
        }
        if (!(target instanceof LivingEntity victim)) return false;
        p.attack(victim);
        // Strength is 0.4 plus charge/50, with charge capped at 20: charge 8 gives 0.56 and charge
        // 20 or more gives 0.8; the direction runs from the victim to the player, which pushes the
        // victim away.
        victim.knockback(0.4 + Math.min(20, charge) / 50.0, p.getX() - victim.getX(), p.getZ() - victim.getZ(), p.damageSources().playerAttack(p), 0);
        return true;
    }
}
