// SKELETON: part of the plain stand-in of the Minecraft / NeoForge API (to be filled by its owner).
package net.minecraft.world.level.block;

public class Rotation {
}
