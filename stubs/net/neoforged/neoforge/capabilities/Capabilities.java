// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

public class Capabilities {
    public static class Item {
        public static final BlockCapability<VanillaContainerWrapper, Direction> BLOCK = new BlockCapability<>();
    }
}
