// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.util.valueproviders;

public abstract class IntProvider {
    public abstract int getMinValue();

    public abstract int getMaxValue();
}
