/*
 * Supplies a numeric item model property, registered as flail_motion, whose value the flail's
 * model selects ranges on. While the holder is using this exact stack, it loops through even
 * values from 0 to 18. During an attack swing it follows the attack animation. Otherwise it drifts
 * on a slow wave between 0.2 and 1.8, and owners that are not living entities get 0.
 */
package net.midemex.forging.client;

import com.mojang.serialization.MapCodec;

import net.midemex.forging.ForgingMod;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent;

/** Range-select item model property driving the flail swing animation. */
@EventBusSubscriber(modid = ForgingMod.ID, value = Dist.CLIENT)
public record FlailMotion() implements RangeSelectItemModelProperty {
    public static final MapCodec<FlailMotion> CODEC = MapCodec.unit(new FlailMotion());

    @Override
    public MapCodec<? extends RangeSelectItemModelProperty> type() {
        return CODEC;
    }

    @Override
    public float get(ItemStack stack, ClientLevel level, ItemOwner owner, int seed) {
        if (!(owner instanceof LivingEntity holder)) return 0;
        if (holder.isUsingItem() && holder.getUseItem() == stack) {
            // Advances two steps per use tick and wraps at 20, so tick 12 gives 24 mod 20 = 4.
            return Math.floorMod(holder.getTicksUsingItem() * 2, 20);
        }
        // attackAnim times 20 is truncated and capped at 19, so 0.5 gives 10.
        if (holder.attackAnim > 0) return Math.min(19, (int) (holder.attackAnim * 20.0f));
        return (float) (1.0 + Math.sin(holder.tickCount * 0.09) * 0.8);
    }

    @SubscribeEvent
    public static void register(RegisterRangeSelectItemModelPropertyEvent event) {
        event.register(Identifier.fromNamespaceAndPath(ForgingMod.ID, "flail_motion"), CODEC);
    }
}
