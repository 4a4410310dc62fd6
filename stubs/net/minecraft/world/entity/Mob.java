// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A plain living mob to hit (20 health, 0.6 x 1.8 box, no movement). */
public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }
    public Mob(Level level) { this(EntityType.MOB, level); }
}
