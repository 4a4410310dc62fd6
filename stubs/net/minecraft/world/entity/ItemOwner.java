// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Something holding an item that a model can ask about; entities are item owners. */
public interface ItemOwner {
    Level level();
    Vec3 position();
}
