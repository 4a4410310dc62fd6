// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public static final DamageType PLAYER_ATTACK = new DamageType("player"), TRIDENT = new DamageType("trident"), ARROW = new DamageType("arrow");
    public DamageSource playerAttack(Player player) { return new DamageSource(PLAYER_ATTACK, player, player); }
    public DamageSource trident(Entity spear, Entity owner) { return new DamageSource(TRIDENT, spear, owner); }
    public DamageSource arrow(Entity arrow, Entity owner) { return new DamageSource(ARROW, arrow, owner); }
}
