/*
 * Arrow item whose fired and dispensed arrows take their base damage from the head material and
 * tier stored in the stack's data, with a tooltip that shows both. The damage method is the single
 * formula used by createArrow, asProjectile and the tooltip.
 */
package net.midemex.forging;

import java.util.function.Consumer;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * Arrow whose base damage is 2.5 plus a bonus for the head material
 * (0.25-1.25) and 0.25 per head tier (capped at tier 4).
 */
public class ForgedArrowItem extends ArrowItem {
    public ForgedArrowItem(Properties p) { super(p); }

    public static double damage(ItemStack stack) {
        // A missing material reads as iron, which gets 0.25 like any unlisted name.
        double base = switch (Work.data(stack).getStringOr("material", "iron")) {
            case "mithril", "orichalcum", "netherite" -> 1.25;
            case "diamond", "titanium", "platinum" -> 1.00;
            case "steel", "nickel" -> 0.75;
            case "bronze", "copper", "gold" -> 0.50;
            default -> 0.25;
        };
        // The tier is clamped to 0..4; for example, steel at tier 2 gives 2.5 + 0.75 + 0.5 = 3.75,
        // and tier 9 counts as 4.
        return 2.5 + base + Math.max(0, Math.min(4, Work.value(stack, "head_tier"))) * 0.25;
    }

    @Override
    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter, ItemStack weapon) {
        var arrow = super.createArrow(level, ammo, shooter, weapon);
        // Replaces the base damage that super set.
        arrow.setBaseDamage(damage(ammo));
        return arrow;
    }

    // Projectile created when fired from a dispenser.
    @Override
    public Projectile asProjectile(Level level, Position pos, ItemStack stack, Direction direction) {
        var projectile = super.asProjectile(level, pos, stack, direction);
        // Projectiles that are not arrows are returned unchanged.
        if (projectile instanceof AbstractArrow arrow)
            arrow.setBaseDamage(damage(stack));
        return projectile;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, TooltipDisplay display, Consumer<Component> out, TooltipFlag flag) {
        // The tier shown here is the raw value, while the damage line below uses the clamped one.
        out.accept(Component.literal(Work.data(stack).getStringOr("material", "iron") + " head, tier " + Work.value(stack, "head_tier")));
        out.accept(Component.literal("Arrow base damage: " + damage(stack) + " (normal: 2.0)"));
    }
}
