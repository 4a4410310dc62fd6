// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.neoforged.fml.common;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface Mod { String value(); }
