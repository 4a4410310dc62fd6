/*
 * Maps five forging block entity types to one of their containers each. Only the crucible picks
 * its container by the queried side; the rest ignore it.
 */
package net.midemex.forging;

import net.minecraft.core.Direction;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

// Exposes the forging blocks' inventories as item handlers for automation.
@EventBusSubscriber(modid = ForgingMod.ID)
public class Automation {
    @SubscribeEvent
    public static void register(RegisterCapabilitiesEvent e) {
        // Mold tables expose only their cooled container, and vats only their feed.
        e.registerBlockEntity(Capabilities.Item.BLOCK, ForgingMod.MOLD_TABLE_BE.get(),
                (MoldTableEntity be, Direction side) -> VanillaContainerWrapper.of(be.cooled));
        e.registerBlockEntity(Capabilities.Item.BLOCK, ForgingMod.VAT_BE.get(),
                (VatEntity be, Direction side) -> VanillaContainerWrapper.of(be.feed));
        e.registerBlockEntity(Capabilities.Item.BLOCK, ForgingMod.CASTING_BE.get(),
                (CastingBedEntity be, Direction side) -> VanillaContainerWrapper.of(be.inventory));
        e.registerBlockEntity(Capabilities.Item.BLOCK, ForgingMod.FURNACE_BE.get(),
                (FurnaceEntity be, Direction side) -> VanillaContainerWrapper.of(be.inventory));
        // The bottom face gives the cooled output; every other side, null included, reaches feed.
        e.registerBlockEntity(Capabilities.Item.BLOCK, ForgingMod.CRUCIBLE_BE.get(),
                (CrucibleEntity be, Direction side) -> VanillaContainerWrapper.of(side == Direction.DOWN ? be.cooled : be.feed));
    }
}
