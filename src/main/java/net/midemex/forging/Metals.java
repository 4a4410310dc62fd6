/*
 * Registers the mod's metal items, molds and storage blocks, and maps item stacks to and from a
 * material name plus a size in units. A full ingot is 4 units, a half 2, a quarter 1 and a storage
 * block 36. The static initialisers run in source order when the class loads and fill the maps
 * that every lookup below reads. Methods such as input, units, recoveredUnits and mold classify a
 * stack, while piece turns a material and unit count back into an item. RECIPES lists the
 * ingredient proportions of each product.
 */
package net.midemex.forging;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

public class Metals {
    /**
     * Position matters: COLORS is indexed by the same order, and MetalMenu's recipe buttons cycle
     * through these indices.
     */
    public static final String[] NAMES = {"tin", "nickel", "titanium", "platinum", "bronze", "steel", "orichalcum", "mithril"};
    public static final Map<String, DeferredItem<Item>> INGOTS = new LinkedHashMap<>();
    public static final Map<String, DeferredItem<Item>> RAW = new LinkedHashMap<>();
    public static final Map<String, DeferredItem<Item>> HALVES = new LinkedHashMap<>();
    public static final Map<String, DeferredItem<Item>> QUARTERS = new LinkedHashMap<>();
    /**
     * Ingredient proportions per product; for example, bronze is copper to tin at 3:1. Orichalcum
     * uses bronze, which is itself a recipe product.
     */
    public static final Map<String, Map<String, Integer>> RECIPES = new LinkedHashMap<>();
    static {
        for (String name : NAMES) {
            INGOTS.put(name, ForgingMod.ITEMS.registerSimpleItem(name + "_ingot"));
            RAW.put(name, ForgingMod.ITEMS.registerSimpleItem("raw_" + name));
            HALVES.put(name, ForgingMod.ITEMS.registerSimpleItem("half_" + name + "_ingot"));
            QUARTERS.put(name, ForgingMod.ITEMS.registerSimpleItem("quarter_" + name + "_ingot"));
        }
        RECIPES.put("tin", Map.of("tin", 1));
        RECIPES.put("nickel", Map.of("nickel", 1));
        RECIPES.put("titanium", Map.of("titanium", 1));
        RECIPES.put("platinum", Map.of("platinum", 1));
        RECIPES.put("bronze", Map.of("copper", 3, "tin", 1));
        RECIPES.put("steel", Map.of("iron", 4, "carbon", 1));
        RECIPES.put("orichalcum", Map.of("bronze", 2, "gold", 1, "nickel", 1));
        RECIPES.put("mithril", Map.of("titanium", 2, "platinum", 1, "nickel", 1));
    }
    public static final DeferredItem<Item> BLOCK_MOLD =
            ForgingMod.ITEMS.registerSimpleItem("block_mold", p -> p.stacksTo(1));
    public static final Map<String, DeferredBlock<Block>> STORAGE = new LinkedHashMap<>();
    public static final Map<String, DeferredItem<BlockItem>> STORAGE_ITEMS = new LinkedHashMap<>();
    static {
        for (String name : NAMES) {
            DeferredBlock<Block> block = ForgingMod.BLOCKS.registerBlock(name + "_block", Block::new,
                    p -> p.strength(4.0F).sound(SoundType.METAL));
            STORAGE.put(name, block);
            STORAGE_ITEMS.put(name, ForgingMod.ITEMS.registerSimpleBlockItem(block));
        }
    }
    public static final DeferredItem<Item> FULL_MOLD =
            ForgingMod.ITEMS.registerSimpleItem("ingot_mold", p -> p.stacksTo(1));
    public static final DeferredItem<Item> HALF_MOLD =
            ForgingMod.ITEMS.registerSimpleItem("half_ingot_mold", p -> p.stacksTo(1));
    public static final DeferredItem<Item> QUARTER_MOLD =
            ForgingMod.ITEMS.registerSimpleItem("quarter_ingot_mold", p -> p.stacksTo(1));
    public static final DeferredItem<Item> GOLD_HALF =
            ForgingMod.ITEMS.registerSimpleItem("half_gold_ingot");
    public static final DeferredItem<Item> GOLD_QUARTER =
            ForgingMod.ITEMS.registerSimpleItem("quarter_gold_ingot");
    /**
     * Half and quarter pieces for copper, diamond and netherite, filled by the static block
     * further down. Their keys also decide which materials piece treats as extra materials.
     */
    public static final Map<String, DeferredItem<Item>> EXTRA_HALF = new LinkedHashMap<>();
    public static final Map<String, DeferredItem<Item>> EXTRA_QUARTER = new LinkedHashMap<>();

    /**
     * Returns vanilla blocks for iron, gold, copper (looked up by registry id), diamond and
     * netherite. Any other material must be one of NAMES, since STORAGE_ITEMS holds only those.
     */
    public static Item storage(String material) {
        return switch (material) {
            case "iron" -> Items.IRON_BLOCK;
            case "gold" -> Items.GOLD_BLOCK;
            case "copper" -> BuiltInRegistries.ITEM.getValue(
                    Identifier.fromNamespaceAndPath("minecraft", "copper_block"));
            case "diamond" -> Items.DIAMOND_BLOCK;
            case "netherite" -> Items.NETHERITE_BLOCK;
            default -> STORAGE_ITEMS.get(material).get();
        };
    }

    /**
     * Returns the first MoltenBucket material whose storage block the stack is, or null. Every
     * material in that list therefore has to be one that storage handles.
     */
    public static String blockMaterial(ItemStack stack) {
        for (String material : MoltenBucket.MATERIALS) {
            if (stack.is(storage(material))) {
                return material;
            }
        }
        return null;
    }

    // Display colour for each entry of NAMES.
    public static final int[] COLORS = {0xC8CDD4, 0xA3B5AA, 0x8FA3BB, 0xE4E3EF, 0xBA763B, 0x8695A6, 0xC97C5A, 0x74CEDF};

    public static int color(String material) {
        // Mod metals take COLORS by position; for example, "steel" at index 5 gives 0x8695A6.
        // Other names fall through to the switch, and anything unlisted, iron included, gets
        // 0xB8BDC5.
        int index = Arrays.asList(NAMES).indexOf(material);
        if (index >= 0) return COLORS[index];
        return switch (material) {
            case "gold" -> 0xE6C657;
            case "copper" -> 0xBA763B;
            case "diamond" -> 0x55DDD2;
            case "netherite" -> 0x514750;
            default -> 0xB8BDC5;
        };
    }

    /**
     * Half and quarter pieces of the extra materials and of gold give 2 and 1. A diamond or
     * netherite ingot counts as a full 4, and any other stack gives 0.
     */
    public static int extraUnits(ItemStack stack) {
        for (String name : EXTRA_HALF.keySet()) {
            if (stack.is(EXTRA_HALF.get(name).get())) return 2;
            if (stack.is(EXTRA_QUARTER.get(name).get())) return 1;
        }
        if (stack.is(GOLD_HALF.get())) return 2;
        if (stack.is(GOLD_QUARTER.get())) return 1;
        if (stack.is(Items.DIAMOND) || stack.is(Items.NETHERITE_INGOT)) return 4;
        return 0;
    }

    /**
     * Only meaningful when extraUnits is positive, because any stack not matched here falls
     * through to "gold".
     */
    public static String extraMaterial(ItemStack stack) {
        if (stack.is(Items.DIAMOND)) return "diamond";
        if (stack.is(Items.NETHERITE_INGOT)) return "netherite";
        if (stack.is(Items.COPPER_INGOT)) return "copper";
        for (String name : EXTRA_HALF.keySet()) {
            if (stack.is(EXTRA_HALF.get(name).get()) || stack.is(EXTRA_QUARTER.get(name).get())) return name;
        }
        return "gold";
    }

    /**
     * Units credited for a piece being recovered: a storage block is 36, and extra and iron pieces
     * give their size. Mod pieces give theirs too, except that a full mod ingot (4) maps to 0 and
     * is left to input, which lists mod ingots. For example, a half bronze ingot gives 2 and a
     * bronze ingot gives 0.
     */
    public static int recoveredUnits(ItemStack stack) {
        if (blockMaterial(stack) != null) return 36;
        int extra = extraUnits(stack);
        if (extra > 0) return extra;
        // ForgingMod.HALF and QUARTER are the iron half and quarter pieces that piece returns for
        // iron.
        if (stack.is(ForgingMod.HALF.get())) return 2;
        if (stack.is(ForgingMod.QUARTER.get())) return 1;
        int units = units(stack);
        return units == 4 ? 0 : units;
    }

    /**
     * Checks in the same order as recoveredUnits, so iron halves and quarters, which no earlier
     * check matches, reach material's iron default.
     */
    public static String recoveredMaterial(ItemStack stack) {
        String fromBlock = blockMaterial(stack);
        if (fromBlock != null) return fromBlock;
        if (extraUnits(stack) > 0) return extraMaterial(stack);
        return material(stack);
    }

    // Input material of a raw or ingot item, or null if the stack is not an input.
    public static String input(ItemStack stack) {
        if (stack.is(Items.IRON_INGOT) || stack.is(Items.RAW_IRON)) return "iron";
        if (stack.is(Items.COPPER_INGOT) || stack.is(Items.RAW_COPPER)) return "copper";
        if (stack.is(Items.GOLD_INGOT) || stack.is(Items.RAW_GOLD)) return "gold";
        if (stack.is(Items.COAL) || stack.is(Items.CHARCOAL)) return "carbon";
        for (String name : NAMES) {
            if (stack.is(INGOTS.get(name).get()) || stack.is(RAW.get(name).get())) return name;
        }
        return null;
    }

    static {
        for (String name : List.of("copper", "diamond", "netherite")) {
            EXTRA_HALF.put(name, ForgingMod.ITEMS.registerSimpleItem("half_" + name + "_piece"));
            EXTRA_QUARTER.put(name, ForgingMod.ITEMS.registerSimpleItem("quarter_" + name + "_piece"));
        }
    }
    /**
     * Capacity of a mold in units: block 36, ingot 4, half 2, quarter 1, and 0 for a stack that
     * isn't a mold.
     */
    public static int mold(ItemStack stack) {
        if (stack.is(BLOCK_MOLD.get())) {
            return 36;
        }
        if (stack.is(FULL_MOLD.get())) {
            return 4;
        }
        if (stack.is(HALF_MOLD.get())) {
            return 2;
        }
        return stack.is(QUARTER_MOLD.get()) ? 1 : 0;
    }

    /**
     * Reverses the unit lookups, and any size other than 36, 4 or 2 yields the quarter piece. For
     * example, piece("bronze", 2) is the bronze entry in HALVES and piece("diamond", 4) is a
     * vanilla diamond. The material must be iron, gold, an EXTRA_HALF key or one of NAMES.
     */
    public static Item piece(String material, int units) {
        if (units == 36) {
            return storage(material);
        }
        if (material.equals("iron")) {
            return units == 4 ? Items.IRON_INGOT : units == 2 ? ForgingMod.HALF.get() : ForgingMod.QUARTER.get();
        }
        if (material.equals("gold")) {
            return units == 4 ? Items.GOLD_INGOT : units == 2 ? GOLD_HALF.get() : GOLD_QUARTER.get();
        }
        if (EXTRA_HALF.containsKey(material)) {
            if (units == 4) return switch (material) {
                case "copper" -> Items.COPPER_INGOT;
                case "diamond" -> Items.DIAMOND;
                default -> Items.NETHERITE_INGOT;
            };
            return units == 2 ? EXTRA_HALF.get(material).get() : EXTRA_QUARTER.get(material).get();
        }
        return (units == 4 ? INGOTS : units == 2 ? HALVES : QUARTERS).get(material).get();
    }

    /**
     * Covers mod metal pieces only; vanilla ingots and every other stack give 0.
     */
    public static int units(ItemStack stack) {
        for (String name : NAMES) {
            if (stack.is(INGOTS.get(name).get())) {
                return 4;
            }
            if (stack.is(HALVES.get(name).get())) {
                return 2;
            }
            if (stack.is(QUARTERS.get(name).get())) {
                return 1;
            }
        }
        return 0;
    }

    // Material of a mod ingot piece; any other stack counts as iron.
    public static String material(ItemStack stack) {
        for (String name : NAMES) {
            if (stack.is(INGOTS.get(name).get())
                    || stack.is(HALVES.get(name).get())
                    || stack.is(QUARTERS.get(name).get())) {
                return name;
            }
        }
        return "iron";
    }

    /**
     * Has no body; calling it loads the class, which runs all the static registrations above.
     */
    public static void init() {
    }
}
