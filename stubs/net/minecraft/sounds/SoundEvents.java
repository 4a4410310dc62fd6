// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public class SoundEvents {
    public static final SoundEvent ANVIL_LAND = of("block.anvil.land"), ANVIL_USE = of("block.anvil.use"),
            ARMOR_EQUIP_IRON = of("item.armor.equip_iron"), BUCKET_EMPTY = of("item.bucket.empty"),
            FIRECHARGE_USE = of("item.firecharge.use"), FIRE_EXTINGUISH = of("block.fire.extinguish"),
            GRINDSTONE_USE = of("block.grindstone.use"), ITEM_PICKUP = of("entity.item.pickup"),
            SHIELD_BLOCK = of("item.shield.block"), SHIELD_BREAK = of("item.shield.break"), WOOD_HIT = of("block.wood.hit");

    private static SoundEvent of(String name) { return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name)); }
}
