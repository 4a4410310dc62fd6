/*
 * Registers the mod's content with NeoForge through deferred registers: blocks, items, block
 * entity types, menu types, a thrown-spear entity type and one creative tab. Every static field
 * only queues a supplier, and nothing is created until the constructor attaches each register to
 * the mod event bus and the registry events fire. The static initializer fills WEAPONS with one
 * item per family and tier, using the parallel FAMILIES, TIERS, BASE_DAMAGE and ATTACK_SPEED
 * tables. Those weapons are then read by the creative tab's display list and by isSword. The
 * nested Events class uses isSword to cancel vanilla anvil updates that involve a smithed weapon.
 */
package net.midemex.forging;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Metallurgy blocks and items plus the smithing workshop
 *  (forge, anvil, quench barrel, grindstone, assembly table, lathe). */
@Mod(ForgingMod.ID)
public class ForgingMod {

    /**
     * Namespace for every register in this class, for the spear entity's resource key and for the
     * event subscriber, so changing it renames every registered id.
     */
    public static final String ID = "midemex_forging";

    /**
     * Each DeferredRegister only collects suppliers here; the entries exist once the constructor
     * has registered it on the bus and its registry event has run.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    public static final DeferredRegister<BlockEntityType<?>> BES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ID);

    public static final DeferredRegister<net.minecraft.world.inventory.MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, ID);
    /**
     * Workshop menu type, built from ForgeMenu's constructor; DEFAULT_FLAGS keeps it available
     * without any experimental feature flag.
     */
    public static final DeferredHolder<net.minecraft.world.inventory.MenuType<?>,
            net.minecraft.world.inventory.MenuType<ForgeMenu>> MENU =
            MENUS.register("workshop", () -> new net.minecraft.world.inventory.MenuType<>(
                    ForgeMenu::new, net.minecraft.world.flag.FeatureFlags.DEFAULT_FLAGS));

    public static final DeferredHolder<net.minecraft.world.inventory.MenuType<?>, net.minecraft.world.inventory.MenuType<FletchingMenu>>
            FLETCHING_MENU = MENUS.register("fletching",
                    () -> new net.minecraft.world.inventory.MenuType<>(FletchingMenu::new, net.minecraft.world.flag.FeatureFlags.DEFAULT_FLAGS));

    /**
     * Plain item with default properties, registered under the id arrow_shaft.
     */
    public static final DeferredItem<net.minecraft.world.item.Item> ARROW_SHAFT =
            ITEMS.registerSimpleItem("arrow_shaft");
    /**
     * The identity lambda p -> p leaves the item properties at their defaults.
     */
    public static final DeferredItem<ForgedArrowItem> FORGED_ARROW =
            ITEMS.registerItem("forged_arrow", ForgedArrowItem::new, p -> p);

    public static final DeferredRegister<net.minecraft.world.entity.EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, ID);
    /**
     * Spear projectile with a 0.5 by 0.5 hitbox, a client tracking range of 4 chunks and a
     * position update every tick; the key passed to build uses the same path as the register name,
     * so the two strings must stay equal.
     */
    public static final DeferredHolder<net.minecraft.world.entity.EntityType<?>,
            net.minecraft.world.entity.EntityType<ThrownSpear>> SPEAR_ENTITY =
            ENTITIES.register("thrown_spear",
                    () -> net.minecraft.world.entity.EntityType.Builder
                            .<ThrownSpear>of(ThrownSpear::new, net.minecraft.world.entity.MobCategory.MISC)
                            .sized(0.5F, 0.5F).clientTrackingRange(4).updateInterval(1)
                            .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(ID, "thrown_spear"))));

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ID);

    /**
     * Only the wood sound and the block class set this block apart from the metal-sounding vat
     * blocks below; all of them share noOcclusion and strength 3.
     */
    public static final DeferredBlock<VatTableBlock> VAT_TABLE =
            BLOCKS.registerBlock("vat_table", VatTableBlock::new,
                    p -> p.noOcclusion().strength(3f).sound(SoundType.WOOD));

    public static final DeferredBlock<VatBlock> VAT_CRUCIBLE =
            BLOCKS.registerBlock("vat_crucible", VatBlock::new,
                    p -> p.noOcclusion().strength(3f).sound(SoundType.METAL));

    /**
     * VAT_CRUCIBLE.get() sits inside the supplier, so the block is looked up only when the block
     * entity registry fires, after blocks exist; this type is valid only on that one block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VatEntity>> VAT_BE =
            BES.register("vat_crucible", () ->
                    new BlockEntityType<>(VatEntity::new, VAT_CRUCIBLE.get()));

    /**
     * registerSimpleBlockItem takes its item id from the block's own registry name, here
     * vat_table.
     */
    public static final DeferredItem<BlockItem> VAT_TABLE_ITEM =
            ITEMS.registerSimpleBlockItem(VAT_TABLE);
    public static final DeferredItem<BlockItem> VAT_CRUCIBLE_ITEM =
            ITEMS.registerSimpleBlockItem(VAT_CRUCIBLE);

    public static final DeferredBlock<VatOutletBlock> VAT_OUTLET =
            BLOCKS.registerBlock("vat_outlet", VatOutletBlock::new,
                    p -> p.noOcclusion().strength(3f).sound(SoundType.METAL));
    public static final DeferredBlock<MoldTableBlock> MOLD_TABLE =
            BLOCKS.registerBlock("mold_table", MoldTableBlock::new,
                    p -> p.noOcclusion().strength(3f).sound(SoundType.WOOD));

    public static final DeferredItem<BlockItem> VAT_OUTLET_ITEM =
            ITEMS.registerSimpleBlockItem(VAT_OUTLET);
    public static final DeferredItem<BlockItem> MOLD_TABLE_ITEM =
            ITEMS.registerSimpleBlockItem(MOLD_TABLE);

    /**
     * Block entity type for the mold table; as with VAT_BE, the block is resolved lazily inside
     * the supplier.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MoldTableEntity>> MOLD_TABLE_BE =
            BES.register("mold_table", () ->
                    new BlockEntityType<>(MoldTableEntity::new, MOLD_TABLE.get()));

    public static final DeferredBlock<SmeltingTableBlock> SMELTING_TABLE =
            BLOCKS.registerBlock("smelting_table", SmeltingTableBlock::new,
                    p -> p.noOcclusion().strength(3f).sound(SoundType.WOOD));

    public static final DeferredItem<BlockItem> TABLE_ITEM =
            ITEMS.registerSimpleBlockItem(SMELTING_TABLE);

    /**
     * Light level follows the HOT block state: 12 while hot, 0 otherwise. noLootTable means
     * breaking it drops nothing through a loot table.
     */
    public static final DeferredBlock<AlloyClumpBlock> ALLOY_CLUMP =
            BLOCKS.registerBlock("alloy_clump", AlloyClumpBlock::new,
                    p -> p.noOcclusion().lightLevel(s -> s.getValue(AlloyClumpBlock.HOT) ? 12 : 0)
                            .strength(2f).sound(SoundType.METAL).noLootTable());
    /**
     * Stack size 1 means each clump is its own stack and never merges with another.
     */
    public static final DeferredItem<RawClumpItem> CLUMP_ITEM =
            ITEMS.registerItem("raw_alloy_clump", RawClumpItem::new, p -> p.stacksTo(1));

    /**
     * Stack size 1, and fireResistant so the dropped item survives fire and lava.
     */
    public static final DeferredItem<MoltenBucket> MOLTEN_BUCKET =
            ITEMS.registerItem("molten_bucket", MoltenBucket::new,
                    p -> p.stacksTo(1).fireResistant());

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AlloyClumpEntity>> CLUMP_BE =
            BES.register("alloy_clump", () ->
                    new BlockEntityType<>(AlloyClumpEntity::new, ALLOY_CLUMP.get()));

    // === The smithing workshop ===
    public static final DeferredBlock<StationBlock> FORGE =
            BLOCKS.registerBlock("forge", p -> new StationBlock(p, 0),
                    p -> p.strength(3.5f).sound(SoundType.STONE)
                            .lightLevel(s -> s.getValue(StationBlock.LIT) ? 12 : 0));
    /**
     * The int passed to StationBlock is 0 for the forge, 1 for the anvil, 2 for the barrel, 3 for
     * the grindstone and 5 for the lathe; no StationBlock here gets 4, and the assembly table uses
     * its own block class.
     */
    public static final DeferredBlock<StationBlock> ANVIL =
            BLOCKS.registerBlock("smithing_anvil", p -> new StationBlock(p, 1),
                    p -> p.strength(4f).sound(SoundType.ANVIL));
    public static final DeferredBlock<StationBlock> BARREL =
            BLOCKS.registerBlock("quench_barrel", p -> new StationBlock(p, 2),
                    p -> p.strength(2.5f).sound(SoundType.WOOD));

    /**
     * Grindstone station, index 3, with a stone sound and strength 3.
     */
    public static final DeferredBlock<StationBlock> GRINDER =
            BLOCKS.registerBlock("grindstone", p -> new StationBlock(p, 3),
                    p -> p.strength(3f).sound(SoundType.STONE));

    /**
     * AssemblyBlock is a separate class, but it is still listed under the shared STATION block
     * entity type below.
     */
    public static final DeferredBlock<AssemblyBlock> ASSEMBLY =
            BLOCKS.registerBlock("assembly_table", AssemblyBlock::new,
                    p -> p.noOcclusion().strength(2.5f).sound(SoundType.WOOD));

    /** Wood lathe station. */
    public static final DeferredBlock<StationBlock> LATHE =
            BLOCKS.registerBlock("wood_lathe", p -> new StationBlock(p, 5),
                    p -> p.strength(3f).sound(SoundType.WOOD));
    // === Metallurgy furnace ===
    public static final DeferredBlock<FurnaceBlock> METAL_FURNACE =
            BLOCKS.registerBlock("metallurgy_furnace", FurnaceBlock::new,
                    p -> p.noOcclusion().strength(4f).sound(SoundType.STONE)
                            .lightLevel(s -> 7));
    /**
     * Cradle, casting bed and outlet channel all use noLootTable, so breaking them yields no
     * loot-table drops, and none of them gets a block item in this class.
     */
    public static final DeferredBlock<CradleBlock> CRADLE =
            BLOCKS.registerBlock("furnace_cradle", CradleBlock::new,
                    p -> p.noOcclusion().strength(4f).sound(SoundType.STONE).noLootTable());
    public static final DeferredBlock<CastingBedBlock> CASTING_BED =
            BLOCKS.registerBlock("casting_bed", CastingBedBlock::new,
                    p -> p.noOcclusion().strength(3f).noLootTable());
    public static final DeferredBlock<FacingBlock> OUTLET_CHANNEL =
            BLOCKS.registerBlock("outlet_channel", FacingBlock::new,
                    p -> p.noOcclusion().strength(3f).noLootTable());
    /**
     * Casting bed block entity type, tied only to CASTING_BED.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CastingBedEntity>> CASTING_BE =
            BES.register("casting_bed",
                    () -> new BlockEntityType<>(CastingBedEntity::new, CASTING_BED.get()));
    public static final DeferredBlock<CrucibleBlock> CRUCIBLE =
            BLOCKS.registerBlock("crucible", CrucibleBlock::new,
                    p -> p.noOcclusion().strength(3f).sound(SoundType.METAL));

    /**
     * Furnace block entity type; the furnace block itself always emits light level 7, whatever its
     * state.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FurnaceEntity>> FURNACE_BE =
            BES.register("metallurgy_furnace",
                    () -> new BlockEntityType<>(FurnaceEntity::new, METAL_FURNACE.get()));

    public static final DeferredItem<BlockItem> FURNACE_ITEM =
            ITEMS.registerSimpleBlockItem(METAL_FURNACE);
    public static final DeferredItem<BlockItem> CRUCIBLE_ITEM =
            ITEMS.registerSimpleBlockItem(CRUCIBLE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CrucibleEntity>> CRUCIBLE_BE =
            BES.register("crucible", () -> new BlockEntityType<>(CrucibleEntity::new, CRUCIBLE.get()));

    /**
     * Metallurgy menu type, built the same way as the workshop menu but from MetalMenu's
     * constructor.
     */
    public static final DeferredHolder<net.minecraft.world.inventory.MenuType<?>, net.minecraft.world.inventory.MenuType<MetalMenu>> METAL_MENU =
            MENUS.register("metallurgy", () -> new net.minecraft.world.inventory.MenuType<>(
                    MetalMenu::new, net.minecraft.world.flag.FeatureFlags.DEFAULT_FLAGS));

    public static final DeferredItem<BlockItem> GRINDER_ITEM =
            ITEMS.registerSimpleBlockItem(GRINDER);
    public static final DeferredItem<BlockItem> ASSEMBLY_ITEM =
            ITEMS.registerSimpleBlockItem(ASSEMBLY);

    /**
     * Block item for the lathe station, so the lathe can be placed from the inventory.
     */
    public static final DeferredItem<BlockItem> LATHE_ITEM =
            ITEMS.registerSimpleBlockItem(LATHE);

    // Lathe turning tools.
    public static final DeferredItem<net.minecraft.world.item.Item> GOUGE =
            ITEMS.registerSimpleItem("roughing_gouge", p -> p.durability(256));
    /**
     * All three turning tools share a durability of 256.
     */
    public static final DeferredItem<net.minecraft.world.item.Item> SKEW =
            ITEMS.registerSimpleItem("skew_chisel", p -> p.durability(256));
    public static final DeferredItem<net.minecraft.world.item.Item> PARTING =
            ITEMS.registerSimpleItem("parting_tool", p -> p.durability(256));

    /**
     * Block items for the forge, anvil and quench barrel stations.
     */
    public static final DeferredItem<BlockItem> FORGE_ITEM =
            ITEMS.registerSimpleBlockItem(FORGE);
    public static final DeferredItem<BlockItem> ANVIL_ITEM =
            ITEMS.registerSimpleBlockItem(ANVIL);
    public static final DeferredItem<BlockItem> BARREL_ITEM =
            ITEMS.registerSimpleBlockItem(BARREL);

    // === Workshop tools ===
    public static final DeferredItem<SmithItem> TONGS =
            ITEMS.registerItem("tongs", SmithItem::new, p -> p.stacksTo(1).fireResistant());
    /** Sneak-use still reaches the anvil, where shift-use cycles the type. */
    public static final DeferredItem<net.minecraft.world.item.Item> HAMMER =
            ITEMS.registerItem("smithing_hammer", p -> new net.minecraft.world.item.Item(p) {
                // Returning true lets a sneaking player's use reach the clicked block's own
                // interaction instead of being skipped; this holds for any block, not just the
                // anvil.
                @Override public boolean doesSneakBypassUse(net.minecraft.world.item.ItemStack s, net.minecraft.world.level.LevelReader l, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player pl) { return true; }
            }, p -> p.durability(384));
    /**
     * Blank is fire resistant and the quenched blade is not, though both stack to 1.
     */
    public static final DeferredItem<SmithItem> BLANK =
            ITEMS.registerItem("blade_blank", SmithItem::new, p -> p.stacksTo(1).fireResistant());
    public static final DeferredItem<SmithItem> BLADE =
            ITEMS.registerItem("quenched_blade", SmithItem::new, p -> p.stacksTo(1));
    /**
     * Plain handle item with default properties.
     */
    public static final DeferredItem<net.minecraft.world.item.Item> HANDLE =
            ITEMS.registerSimpleItem("wooden_handle");

    /** The sword roster; also family 0 of WEAPONS. */
    public static final List<DeferredItem<SmithItem>> SWORDS = new ArrayList<>();

    /** All weapons: [family][tier]. */
    public static final List<List<DeferredItem<SmithItem>>> WEAPONS = new ArrayList<>();
    /**
     * Tier index q runs 0 to 4 and serves as the index into the durability array and the bonus
     * added to BASE_DAMAGE; an ordinal name is the item id prefix.
     */
    public static final String[] TIERS = {"crude", "common", "fine", "rare", "masterwork"};
    /**
     * Position in this array is the family index. The code tests indices 2 and 11 (axe profile), 9
     * (SpearItem), 13 (FlailItem) and 16 (arrowhead, rarity only, excluded from isSword), so
     * reordering or inserting entries changes behaviour.
     */
    public static final String[] FAMILIES =
            {"sword", "dagger", "axe", "warhammer", "greatsword", "rapier",
             "saber", "falchion", "kukri", "spear", "halberd", "battleaxe",
             "mace", "flail", "scythe", "trident", "arrowhead"};
    /**
     * Seventeen entries, one per FAMILIES entry at the same index; this class never reads them.
     */
    public static final int[] METAL_COST = {4, 2, 2, 6, 8, 4, 4, 4, 2, 4, 8, 4, 4, 4, 6, 6, 1};
    /**
     * Half and quarter iron ingot items; they appear in the creative tab after the per-metal
     * halves and quarters.
     */
    public static final DeferredItem<net.minecraft.world.item.Item> HALF =
            ITEMS.registerSimpleItem("half_iron_ingot");
    public static final DeferredItem<net.minecraft.world.item.Item> QUARTER =
            ITEMS.registerSimpleItem("quarter_iron_ingot");
    /**
     * Parallel to FAMILIES. Tier q adds q to the base value passed with ToolMaterial.IRON; for
     * example the masterwork warhammer gets 4 + 4 = 8 and the crude dagger 0 + 0 = 0.
     */
    public static final float[] BASE_DAMAGE = {1f, 0f, 3f, 4f, 4f, 0f, 1f, 2f, 1f, 2f, 4f, 4f, 3f, 3f, 3f, 2f, 0f};
    /**
     * Parallel to FAMILIES and the same for every tier; the arrowhead's 0 is never used because
     * that family returns before any combat profile is set.
     */
    public static final float[] ATTACK_SPEED = {-2.4f, -1.8f, -3.1f, -3.3f, -3.2f, -1.9f, -2.2f, -2.6f, -2.1f, -2.7f, -3.2f, -3.3f, -2.9f, -3.0f, -3.1f, -2.6f, 0f};
    // Registers every weapon family in every tier.
    static {
        // Family-major order makes WEAPONS.get(f).get(q) the family f, tier q item, for example
        // WEAPONS.get(9).get(2) is fine_steel_spear.
        for (int f = 0; f < FAMILIES.length; f++) {
            // Family 0 reuses the SWORDS list object, so SWORDS and WEAPONS.get(0) are the same
            // list and fill together.
            var list = f == 0 ? SWORDS : new ArrayList<DeferredItem<SmithItem>>();
            WEAPONS.add(list);
            // TIERS must match the five-entry durability table below.
            for (int i = 0; i < TIERS.length; i++) {
                // Fresh final copies are needed because both lambdas capture them and run later,
                // at registration time, when i and f have moved on.
                final int q = i, family = f;
                // Item id is tier, then "_steel_", then family, for example TIERS[0] and
                // FAMILIES[13] give crude_steel_flail, built as a FlailItem.
                list.add(ITEMS.registerItem(TIERS[i] + "_steel_" + FAMILIES[f],
                        // flail and spear have their own item classes
                        p -> family == 13 ? new FlailItem(p)
                                : family == 9 ? new SpearItem(p) : new SmithItem(p),
                        p -> {
                    // arrowheads only get the tier rarity, no combat profile
                    if (family == 16) return p.rarity(
                            q >= 4 ? Rarity.EPIC : q >= 3 ? Rarity.RARE
                                    : q >= 2 ? Rarity.UNCOMMON : Rarity.COMMON);
                    // axe and battleaxe use the axe profile, the rest the sword profile
                    if (family == 2 || family == 11)
                        p.axe(ToolMaterial.IRON, BASE_DAMAGE[family] + q, ATTACK_SPEED[family]);
                    else p.sword(ToolMaterial.IRON, BASE_DAMAGE[family] + q, ATTACK_SPEED[family]);
                    // Durability by tier is 160, 300, 480, 720 and 1000. setNoCombineRepair stops
                    // two worn copies from being combined to repair. Rarity maps q 0 and 1 to
                    // COMMON, 2 to UNCOMMON, 3 to RARE and 4 to EPIC, the same mapping the
                    // arrowhead branch uses.
                    return p.durability(new int[]{160, 300, 480, 720, 1000}[q]).setNoCombineRepair()
                            .rarity(q >= 4 ? Rarity.EPIC : q >= 3 ? Rarity.RARE
                                    : q >= 2 ? Rarity.UNCOMMON : Rarity.COMMON);
                }));
            }
        }
    }

    /**
     * One block entity type serves all six workshop blocks, so StationEntity is created for the
     * forge, anvil, barrel, grindstone, assembly table and lathe alike.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StationEntity>> STATION =
            BES.register("station", () -> new BlockEntityType<>(StationEntity::new,
                    FORGE.get(), ANVIL.get(), BARREL.get(), GRINDER.get(),
                    ASSEMBLY.get(), LATHE.get()));

    /**
     * The hammer is the tab icon. displayItems runs when the tab contents are built, after
     * registration, so every get() inside it resolves.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("forging", () -> CreativeModeTab.builder()
                    .title(Component.literal("Midemex Forging"))
                    .icon(() -> HAMMER.get().getDefaultInstance())
                    .displayItems((p, o) -> {
                        // CastArmor.GEAR is a map of maps, so its entries are added one inner map
                        // at a time.
                        CastArmor.MOLDS.values().forEach(o::accept);
                        CastArmor.GEAR.values().forEach(m -> m.values().forEach(o::accept));
                        o.accept(ARROW_SHAFT);
                        o.accept(FORGED_ARROW);

                        o.accept(VAT_OUTLET_ITEM);
                        o.accept(MOLD_TABLE_ITEM);
                        o.accept(VAT_TABLE_ITEM);
                        o.accept(VAT_CRUCIBLE_ITEM);
                        o.accept(TABLE_ITEM);
                        o.accept(MOLTEN_BUCKET);
                        o.accept(CLUMP_ITEM);
                        // The Ores, Metals and CastArmor maps are filled by their init calls in
                        // the constructor; items are added in their iteration order.
                        Ores.ITEMS.values().forEach(o::accept);
                        o.accept(FURNACE_ITEM);
                        o.accept(CRUCIBLE_ITEM);
                        // The block mold, the storage block items and the full mold come first,
                        // followed by the half and quarter molds.
                        o.accept(Metals.BLOCK_MOLD); Metals.STORAGE_ITEMS.values().forEach(o::accept); o.accept(Metals.FULL_MOLD);
                        o.accept(Metals.HALF_MOLD); o.accept(Metals.QUARTER_MOLD);
                        Metals.INGOTS.values().forEach(o::accept);
                        Metals.RAW.values().forEach(o::accept);
                        Metals.HALVES.values().forEach(o::accept);
                        Metals.QUARTERS.values().forEach(o::accept);
                        o.accept(HALF);
                        o.accept(QUARTER);
                        o.accept(GRINDER_ITEM);
                        o.accept(ASSEMBLY_ITEM);
                        o.accept(LATHE_ITEM);
                        o.accept(GOUGE);
                        o.accept(SKEW);
                        o.accept(PARTING);
                        o.accept(FORGE_ITEM);
                        o.accept(ANVIL_ITEM);
                        o.accept(BARREL_ITEM);
                        o.accept(TONGS);
                        o.accept(HAMMER);
                        o.accept(HANDLE);
                        o.accept(BLANK);
                        o.accept(BLADE);
                        // Every family in FAMILIES order, each from crude to masterwork, goes at
                        // the end of the tab.
                        WEAPONS.forEach(list -> list.forEach(o::accept));
                    }).build());

    /**
     * bus is the mod event bus. Metals, CastArmor and Ores are initialised before any register is
     * attached, and each register is then hooked to the bus so its entries are created when their
     * registry event fires.
     */
    public ForgingMod(IEventBus bus) {
        Metals.init();
        CastArmor.init();
        Ores.init();
        ENTITIES.register(bus); BLOCKS.register(bus);
        ITEMS.register(bus);
        BES.register(bus);
        TABS.register(bus);
        MENUS.register(bus);
    }

    /** True for any smithed weapon except arrowheads. */
    public static boolean isSword(net.minecraft.world.item.ItemStack s) {
        // subList(0, 16) keeps families 0 to 15, leaving out index 16 (arrowhead). Each call scans
        // up to 16 × 5 = 80 holders in turn and needs registration finished, since it calls get()
        // on each one.
        return WEAPONS.subList(0, 16).stream().flatMap(java.util.Collection::stream).anyMatch(i -> s.is(i.get()));
    }

    /**
     * The annotation registers the static handlers below automatically on the event bus for this
     * mod id.
     */
    @EventBusSubscriber(modid = ForgingMod.ID)
    public static class Events {
        /**
         * A smithed weapon in either the left or the right slot cancels the event, so the anvil
         * shows no result for that combination.
         */
        @net.neoforged.bus.api.SubscribeEvent
        public static void anvil(net.neoforged.neoforge.event.AnvilUpdateEvent e) {
            // smithed weapons can't be worked in a vanilla anvil
            if (isSword(e.getLeft()) || isSword(e.getRight())) e.setCanceled(true);
        }
    }

}
