/*
 * Registers a plain and a deepslate ore block, each with a matching block item, for each of four
 * metals while the class initialises. init has an empty body, and calling it loads the class,
 * which runs that registration.
 */
package net.midemex.forging;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.SoundType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

public class Ores {
    public static final String[] METALS = {"tin", "nickel", "titanium", "platinum"};
    public static final Map<String, DeferredBlock<DropExperienceBlock>> BLOCKS = new LinkedHashMap<>();
    public static final Map<String, DeferredItem<BlockItem>> ITEMS = new LinkedHashMap<>();
    static {
        for (String metal : METALS) for (boolean deep : new boolean[]{false, true}) {
            String n = (deep?"deepslate_":"") + metal + "_ore";
            // Platinum ores drop 0 to 3 experience and the others 0 to 1; deepslate variants need
            // 4.5 strength against 3.
            var b = ForgingMod.BLOCKS.registerBlock(n, p -> new DropExperienceBlock(UniformInt.of(0, metal.equals("platinum")?3:1), p),
                    p -> p.strength(deep?4.5F:3F).requiresCorrectToolForDrops().noOcclusion().sound(deep?SoundType.DEEPSLATE:SoundType.STONE));
            BLOCKS.put(n, b); ITEMS.put(n, ForgingMod.ITEMS.registerSimpleBlockItem(b));
        }
    }
    public static void init() {}
}
