// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute ATTACK_DAMAGE = new Attribute("attack_damage", 1);
    public static final Attribute ATTACK_SPEED = new Attribute("attack_speed", 4);
    public static final Attribute ARMOR = new Attribute("armor", 0);
    public static final Attribute ARMOR_TOUGHNESS = new Attribute("armor_toughness", 0);
}
