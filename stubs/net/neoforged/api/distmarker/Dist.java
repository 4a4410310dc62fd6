// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
