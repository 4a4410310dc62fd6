// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.tags;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class ItemTags {
    /** Logs, woods, stems and hyphae, stripped or not. */
    public static final TagKey<Item> LOGS = TagKey.create(Registries.ITEM, "logs", item -> {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        String p = id == null ? "" : id.getPath();
        return p.endsWith("_log") || p.endsWith("_wood") || p.endsWith("_stem") || p.endsWith("_hyphae");
    });
}
