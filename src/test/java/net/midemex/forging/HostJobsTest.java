/*
 * Checks the mod's blocks and items from the outside on a Host world: what breaking drops, which
 * sides and slots the item handlers accept, what tooltips read, and whether block entities and the
 * thrown spear come back unchanged from a save and load and match the client's copy. rig() sets up
 * the shared furnace at F with a crucible just east of it at C. in() reports a handler's result as
 * the count it refused, so 1 means the single item was turned away and 0 that it was taken.
 * drops() removes the item entities it reads, so each check sees only the drops made since the
 * last call.
 */
package net.midemex.forging;

import static net.midemex.forging.ForgingMod.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.*;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;
import org.junit.jupiter.api.Test;

/** J20 automation, J22 tooltips, J23 saving, J26 breaking. */
class HostJobsTest {
    static final BlockPos F = new BlockPos(0, 1, 0), C = new BlockPos(1, 1, 0);
    static final Direction U = Direction.UP, D = Direction.DOWN;

    /**
     * Looks up the block's item handler for the given face through the NeoForge capability.
     */
    static VanillaContainerWrapper cap(Host h, BlockPos p, Direction d) { return h.level.getCapability(Capabilities.Item.BLOCK, p, d); }

    /** Count of the stack the handler refused. */
    static int in(Host h, BlockPos p, Direction d, Item i) { return cap(h, p, d).insert(new ItemStack(i)).getCount(); }

    /** Tooltip lines after the name. */
    static String tip(ItemStack s) { var l = s.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(c -> c.getString()).toList(); return l.subList(1, l.size()).toString(); }

    /** Furnace at F, a crucible on its cradle at C. */
    static Host rig() {
        Host h = new Host();
        h.place(FURNACE_ITEM, F);
        h.use(C, new ItemStack(CRUCIBLE_ITEM));
        return h;
    }

    /** Ids of the dropped stacks, taken out of the world. */
    static List<String> drops(Host h) {
        // Each stack reads as count plus registry path, e.g. "1 raw_tin", in the order the world
        // lists the entities, and the assertions compare whole lists in that order.
        return h.takeDrops().stream().map(s -> s.getCount() + " " + BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList();
    }

    @Test
    void breakingGivesWhatTheLootTableGives() {
        Host h = rig();
        BlockPos a = new BlockPos(-3, 1, 3), ore = new BlockPos(3, 1, 3);
        // The first break takes only the crucible and leaves the cradle block standing; breaking
        // the bare cradle then drops nothing.
        h.player.gameMode.destroyBlock(C);
        assertTrue(h.level.getBlockState(C).is(CRADLE.get()));
        assertEquals(List.of("1 crucible"), drops(h));
        h.player.gameMode.destroyBlock(C);
        assertEquals(List.of(), drops(h));
        // The tin ore is broken and a forge is placed in the cell it leaves, so one drops() call
        // collects raw tin and then the forge.
        h.level.setBlock(ore, Ores.BLOCKS.get("tin_ore").get().defaultBlockState(), 3);
        h.player.gameMode.destroyBlock(ore);
        h.place(FORGE_ITEM, ore);
        h.player.gameMode.destroyBlock(ore);
        assertEquals(List.of("1 raw_tin", "1 forge"), drops(h));
        // The assembly table is broken once through its east extension cell and once through its
        // main cell, and each way yields exactly one table.
        h.place(ASSEMBLY_ITEM, a);
        h.player.gameMode.destroyBlock(a.relative(Direction.EAST));
        h.place(ASSEMBLY_ITEM, a);
        h.player.gameMode.destroyBlock(a);
        assertEquals(List.of("1 assembly_table", "1 assembly_table"), drops(h));
        // In creative mode breaking the extension still clears both cells, and the furnace is
        // cleared too, with nothing dropped.
        h.player.setCreative(true);
        h.place(ASSEMBLY_ITEM, a);
        h.player.gameMode.destroyBlock(a.relative(Direction.EAST));
        h.player.gameMode.destroyBlock(F);
        assertTrue(h.level.getBlockState(a).isAir() && h.level.getBlockState(F).isAir());
        assertEquals(List.of(), drops(h));
    }

    @Test
    void automationFeedsTheRigAndTakesTheCasting() {
        Host h = rig();
        h.use(C, new ItemStack(Metals.FULL_MOLD));
        // An empty-hand click on the crucible's north face opens the outlet, once the full mold is
        // in place.
        h.use(C, Direction.NORTH, ItemStack.EMPTY);
        assertEquals("Outlet open", h.msg());
        // The rig is fed only through handlers: logs into the furnace top, three copper ingots
        // into the crucible top and one tin ingot through its west side; the 540 ticks that follow
        // let this 3:1 charge turn into a bronze casting.
        cap(h, F, U).insert(new ItemStack(Items.OAK_LOG, 3));
        cap(h, C, U).insert(new ItemStack(Items.COPPER_INGOT, 3));
        in(h, C, Direction.WEST, Metals.INGOTS.get("tin").get());
        h.tick(540);
        CrucibleEntity c = (CrucibleEntity) h.level.getBlockEntity(C);
        // The bronze ingot comes out of the crucible's bottom handler; 12 liquid is left over, and
        // every input counter is back to zero.
        assertTrue(cap(h, C, D).extract(0, 64).is(Metals.INGOTS.get("bronze").get()));
        assertEquals(12, c.liquid);
        assertTrue(c.inputs.values().stream().allMatch(n -> n == 0));
    }

    @Test
    void handlersAcceptOnlyTheirSidesAndSlots() {
        Host h = rig();
        var fe = (FurnaceEntity) h.level.getBlockEntity(F);
        // furnace: slot 0 fuel but not coal, slot 1 metal, blanks or loaded tongs
        assertEquals(1, in(h, F, U, Items.COAL));
        assertEquals(1, in(h, F, U, TONGS.get()));
        assertEquals(0, in(h, F, U, Items.OAK_LOG));
        assertTrue(fe.inventory.getItem(0).is(Items.OAK_LOG));
        // A result of 0 means the furnace's bottom face also takes the iron ingot.
        assertEquals(0, in(h, F, D, Items.IRON_INGOT));
        h.tick(1);
        // Gripping at the furnace leaves loaded tongs in the main hand, and the top handler takes
        // them whole into slot 1, unlike the empty tongs it refused above.
        h.use(F, new ItemStack(TONGS));
        assertTrue(cap(h, F, U).insert(h.player.getMainHandItem()).isEmpty());
        assertTrue(Work.loaded(fe.inventory.getItem(1)));
        h.tick(1);
        // A blank offered next is taken as well and ends up in slot 1.
        assertEquals(0, in(h, F, U, BLANK.get()));
        assertTrue(fe.inventory.getItem(1).is(BLANK.get()));
        // crucible: feed on top and sides, nothing in at the bottom, no other items
        assertEquals(1, in(h, C, D, Items.COPPER_INGOT));
        assertEquals(1, in(h, C, U, Items.FEATHER));
        // mold table and casting bed outputs refuse insertion; a vat cell takes feed
        BlockPos m = new BlockPos(-3, 1, 0), b = m.offset(0, 0, -2), v = m.offset(0, 0, 2);
        h.place(MOLD_TABLE_ITEM, m);
        assertEquals(1, in(h, m, U, Items.IRON_INGOT));
        // The casting bed is set as a block state directly, not placed from an item.
        h.level.setBlock(b, CASTING_BED.get().defaultBlockState(), 3);
        assertEquals(1, in(h, b, U, Items.IRON_INGOT));
        h.place(VAT_CRUCIBLE_ITEM, v);
        assertEquals(1, in(h, v, U, Items.FEATHER));
        // Copper offered to the vat's east face is taken into feed slot 0, whereas a feather
        // offered to its top was refused.
        assertEquals(0, in(h, v, Direction.EAST, Items.COPPER_INGOT));
        assertTrue(((VatEntity) h.level.getBlockEntity(v)).feed.getItem(0).is(Items.COPPER_INGOT));
    }

    @Test
    void tongsShowTheirWorkpiece() {
        Host h = new Host();
        ItemStack tongs = new ItemStack(TONGS);
        // Bare tongs show only the usage hint; after gripping the coal-fired forge's two iron
        // ingots they show the piece as a greatsword with 8q of metal, where the bare blade below
        // shows a sword at 4q.
        assertEquals("[Use on forge or anvil to grip one workpiece.]", tip(tongs));
        h.place(FORGE_ITEM, F);
        h.use(F, new ItemStack(Items.COAL));
        h.use(F, new ItemStack(Items.IRON_INGOT));
        h.use(F, new ItemStack(Items.IRON_INGOT));
        h.use(F, tongs);
        assertEquals("[Holding hot metal. Use on forge/anvil/barrel., Strikes: 0/24 | Good: 0 | Flaws: 0, Type: greatsword | Metal: 8q | Potential: crude]", tip(tongs));
    }

    @Test
    void tooltipLinesOfEachItem() {
        Host h = new Host();
        assertEquals("[Strikes: 0/24 | Good: 0 | Flaws: 0, Type: sword | Metal: 4q | Potential: crude, Grinding: 0/16 | Clean: 0]", tip(new ItemStack(BLADE)));
        // An unmodified weapon from WEAPONS group 16 has no lines after its name; the wood and
        // profile lines on the axe come from Handles.apply.
        assertEquals("[]", tip(new ItemStack(WEAPONS.get(16).get(2))));
        ItemStack handle = new ItemStack(HANDLE), axe = new ItemStack(WEAPONS.get(2).get(1));
        Handles.finish(handle, new ItemStack(Items.DARK_OAK_LOG));
        Handles.apply(axe, handle);
        assertEquals("[Handle wood: dark_oak | Custom 8-segment profile, Hand-forged. No repair or vanilla anvil use. Breaks permanently.]", tip(axe));
        // The fletching result built from that weapon states its head metal, its tier and its
        // arrow damage against the normal value.
        assertEquals("[steel head, tier 2, Arrow base damage: 3.75 (normal: 2.0)]", tip(FletchingMenu.result(new ItemStack(WEAPONS.get(16).get(2)))));
        ItemStack bucket = new ItemStack(MOLTEN_BUCKET);
        MoltenBucket.contents(bucket, Map.of("bronze", 16));
        assertEquals("[bronze: 16 quarter units]", tip(bucket));
        // A crucible holding an iron sword and a HALF item is broken, and the first item entity in
        // the box is the dropped clump, whose tooltip lists its iron content and salvage
        // remainder.
        h.place(CRUCIBLE_ITEM, C);
        h.use(C, new ItemStack(Items.IRON_SWORD));
        h.use(C, new ItemStack(HALF));
        h.player.gameMode.destroyBlock(C);
        ItemStack clump = h.level.getEntitiesOfClass(ItemEntity.class, new AABB(-5, -5, -5, 5, 5, 5)).get(0).getItem();
        assertEquals("[iron: 2 quarter units, iron: 8 thirds of a quarter (salvage remainder), Reheat in crucible to recover the exact mixture.]", tip(clump));
    }

    @Test
    void everyBlockEntityAndTheSpearSaveAndSync() {
        Host h = rig();
        var ra = h.level.registryAccess();
        // Each station is given non-default state before saving: fuel and ingot in the furnace,
        // charge, mold, salvage and an open outlet on the crucible, a fired forge, a mold table
        // with a half mold, gold in the vat, and whatever the bucket leaves at k once poured on
        // the floor below it.
        h.use(F, new ItemStack(Items.OAK_LOG, 3));
        h.use(F, new ItemStack(Items.IRON_INGOT));
        h.use(C, new ItemStack(Items.COPPER_INGOT, 3));
        h.use(C, new ItemStack(Metals.FULL_MOLD));
        h.use(C, new ItemStack(Items.IRON_SWORD));
        h.use(C, new ItemStack(HALF));
        h.use(C, Direction.NORTH, ItemStack.EMPTY);
        BlockPos s = new BlockPos(-3, 1, 0), m = s.offset(0, 0, -2), v = s.offset(0, 0, 2), k = new BlockPos(4, 1, -4), b = k.offset(0, 0, 4);
        h.place(FORGE_ITEM, s);
        h.use(s, new ItemStack(Items.COAL));
        h.use(s, new ItemStack(Items.IRON_INGOT));
        h.place(MOLD_TABLE_ITEM, m);
        h.use(m, new ItemStack(Metals.HALF_MOLD));
        h.use(m, ItemStack.EMPTY);
        h.place(VAT_CRUCIBLE_ITEM, v);
        cap(h, v, U).insert(new ItemStack(Items.GOLD_INGOT, 2));
        ItemStack bucket = new ItemStack(MOLTEN_BUCKET);
        MoltenBucket.contents(bucket, Map.of("bronze", 1));
        h.use(k.below(), bucket);
        // an old world's casting bed
        h.level.setBlock(b, CASTING_BED.get().defaultBlockState(), 3);
        var bed = (CastingBedEntity) h.level.getBlockEntity(b);
        // The hand-made bed is pointed at k through owner and holds an iron ingot.
        bed.owner = k; bed.inventory.setItem(0, new ItemStack(Items.IRON_INGOT));
        // All 200 ticks run before any tag is compared, so the saved state includes whatever the
        // stations did meanwhile.
        h.tick(200);
        Set<Class<?>> seen = new HashSet<>();
        // Each block entity is saved, loaded into a fresh instance made by its own block and saved
        // again; that tag and the client level's copy at the same position must both equal the
        // server's tag exactly.
        for (BlockEntity be : h.level.blockEntities()) {
            CompoundTag tag = be.saveWithoutMetadata(ra);
            BlockEntity fresh = ((EntityBlock) be.getBlockState().getBlock()).newBlockEntity(be.getBlockPos(), be.getBlockState());
            fresh.loadWithComponents(tag, ra);
            assertEquals(tag, fresh.saveWithoutMetadata(ra));
            assertEquals(tag, Minecraft.getInstance().level.getBlockEntity(be.getBlockPos()).saveWithoutMetadata(ra));
            seen.add(be.getClass());
        }
        // Seven distinct classes must turn up, so a type missing from the world fails the test.
        assertEquals(7, seen.size());
        // The mob stands four blocks south of the player, who faces south; the spear is charged
        // for 12 ticks, released and given 3 ticks of flight.
        Mob mob = new Mob(h.level);
        mob.setPos(0.5, 1, 7.5);
        h.level.addFreshEntity(mob);
        ItemStack spear = new ItemStack(WEAPONS.get(9).get(1));
        h.player.setItemInHand(InteractionHand.MAIN_HAND, spear);
        h.player.gameMode.useItem(InteractionHand.MAIN_HAND);
        h.tick(12);
        h.player.gameMode.releaseUsingItem();
        h.tick(3);
        // The thrown spear is saved, loaded into a fresh entity and saved again; the tags must
        // match, hit_once must be set because it struck the mob, and the carried stack must
        // survive.
        ThrownSpear t = (ThrownSpear) h.level.entities.stream().filter(e -> e instanceof ThrownSpear).findAny().get(), u = SPEAR_ENTITY.get().create(h.level);
        CompoundTag tag = new CompoundTag(), again = new CompoundTag();
        t.saveWithoutId(new ValueOutput(tag));
        u.load(new ValueInput(tag));
        u.saveWithoutId(new ValueOutput(again));
        assertTrue(tag.getBooleanOr("hit_once", false));
        assertEquals(tag, again);
        assertTrue(ItemStack.matches(t.carried(), u.carried()));
    }
}
