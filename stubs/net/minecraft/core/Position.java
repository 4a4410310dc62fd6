// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
