// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type; private final Entity direct; private final Entity causing;
    public DamageSource(DamageType type, Entity direct, Entity causing) { this.type = type; this.direct = direct; this.causing = causing; }
    public DamageType type() { return type; }
    public Entity getEntity() { return causing; }
    public boolean is(TagKey<DamageType> tag) { return tag.contains(type); }
    @Override public String toString() { return "DamageSource (" + type.msgId() + ")"; }
}
