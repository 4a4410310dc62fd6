// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType WOOD = new SoundType("wood"), METAL = new SoundType("metal"), STONE = new SoundType("stone"),
            ANVIL = new SoundType("anvil"), DEEPSLATE = new SoundType("deepslate");
    private final String name;

    private SoundType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
