// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.client.gui;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String text) { return text.length() * CHAR_WIDTH; }
}
