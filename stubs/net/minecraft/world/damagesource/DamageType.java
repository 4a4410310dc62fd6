// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
