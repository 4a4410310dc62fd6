// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.item;

import java.util.function.UnaryOperator;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Vanilla items the mod names, registered as minecraft:<path> into BuiltInRegistries.ITEM at class init. */
public class Items {
    public static final Item AIR = reg("air");
    public static final Item IRON_INGOT = reg("iron_ingot"), GOLD_INGOT = reg("gold_ingot"), COPPER_INGOT = reg("copper_ingot");
    public static final Item NETHERITE_INGOT = reg("netherite_ingot"), DIAMOND = reg("diamond");
    public static final Item RAW_IRON = reg("raw_iron"), RAW_GOLD = reg("raw_gold"), RAW_COPPER = reg("raw_copper");
    public static final Item IRON_BLOCK = reg("iron_block"), GOLD_BLOCK = reg("gold_block"), COPPER_BLOCK = reg("copper_block");
    public static final Item DIAMOND_BLOCK = reg("diamond_block"), NETHERITE_BLOCK = reg("netherite_block");
    public static final Item COAL = reg("coal"), CHARCOAL = reg("charcoal"), FEATHER = reg("feather"), ARROW = reg("arrow");
    public static final Item BUCKET = reg("bucket", p -> p.stacksTo(16));
    public static final Item WATER_BUCKET = reg("water_bucket", p -> p.stacksTo(1).craftRemainder(BUCKET));
    public static final Item LAVA_BUCKET = reg("lava_bucket", p -> p.stacksTo(1).craftRemainder(BUCKET));
    public static final Item OAK_LOG = reg("oak_log"), SPRUCE_LOG = reg("spruce_log"), BIRCH_LOG = reg("birch_log"), JUNGLE_LOG = reg("jungle_log");
    public static final Item ACACIA_LOG = reg("acacia_log"), DARK_OAK_LOG = reg("dark_oak_log"), MANGROVE_LOG = reg("mangrove_log");
    public static final Item CHERRY_LOG = reg("cherry_log"), PALE_OAK_LOG = reg("pale_oak_log"), CRIMSON_STEM = reg("crimson_stem"), WARPED_STEM = reg("warped_stem");
    /**
     * Only iron_sword and iron_axe get weapon properties here, both from ToolMaterial.IRON with
     * the axe built as a sword; every other weapon, the iron spear included, is a plain item,
     * unlike the game.
     */
    public static final Item IRON_SWORD = sword("iron_sword", 3, -2.4F), IRON_AXE = sword("iron_axe", 6, -3.1F), IRON_SPEAR = reg("iron_spear");
    public static final Item GOLDEN_SWORD = reg("golden_sword"), GOLDEN_AXE = reg("golden_axe"), GOLDEN_SPEAR = reg("golden_spear");
    public static final Item COPPER_SWORD = reg("copper_sword"), COPPER_AXE = reg("copper_axe"), COPPER_SPEAR = reg("copper_spear");
    public static final Item DIAMOND_SWORD = reg("diamond_sword"), DIAMOND_AXE = reg("diamond_axe"), DIAMOND_SPEAR = reg("diamond_spear");
    public static final Item NETHERITE_SWORD = reg("netherite_sword"), NETHERITE_AXE = reg("netherite_axe"), NETHERITE_SPEAR = reg("netherite_spear");

    static Item reg(String path) { return reg(path, p -> p); }
    static Item sword(String path, float damage, float speed) { return reg(path, p -> p.sword(ToolMaterial.IRON, damage, speed)); }
    static Item reg(String path, UnaryOperator<Item.Properties> props) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return BuiltInRegistries.ITEM.register(id, new Item(props.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)))));
    }
}
