/*
 * Builds a vat and checks that it forms, melts ingots, pours through an outlet into a mold table,
 * and answers each misuse with a message. build lays the 3x3 tables, places the furnace and fills
 * the other 17 cells while sneaking. Each test then ticks 20 before its first check. formed
 * condenses two block state properties into a "vat/merged" string, and collect takes a finished
 * casting by using the mold table empty-handed. Several steps write VatEntity and MoldTableEntity
 * fields directly to set up metals, heat and reserves, then check what the entities do with them.
 */
package net.midemex.forging;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** J12: the vat on 3x3 tables at y 1 (x -1..1, z 0..2), centre lower cell C, outlet east of C over a mold table. */
class VatTest {
    /**
     * F is the middle of the north lower edge and C the lower centre. OUT lies just outside the
     * east wall in C's row, where the outlet ends up, and TABLE sits directly beneath it.
     */
    static final BlockPos F = new BlockPos(0, 2, 0), C = new BlockPos(0, 2, 1), OUT = new BlockPos(2, 2, 1), TABLE = OUT.below();
    static final String INCOMPLETE = "Incomplete vat: 3x3 tables, furnace centered on an edge, 8 lower vat cells and 9 upper vat cells.";

    /** Tables, a furnace at f (facing north), the other 8 lower and 9 upper cells (placed sneaking). */
    private static Host build(BlockPos f) {
        Host h = new Host();
        // Tables span x -1..1 and z 0..2 at y 1. The furnace placement at f must produce
        // METAL_FURNACE, or the whole setup is void.
        for (int x = -1; x <= 1; x++) for (int z = 0; z <= 2; z++) h.place(ForgingMod.VAT_TABLE_ITEM, new BlockPos(x, 1, z));
        assertTrue(h.place(ForgingMod.FURNACE_ITEM, f).is(ForgingMod.METAL_FURNACE.get()));
        h.player.setShiftKeyDown(true);
        // Covers all 18 positions at y 2 and 3 and skips f, leaving 17 cells when f is on one of
        // those layers.
        for (int y = 2; y <= 3; y++) for (int x = -1; x <= 1; x++) for (int z = 0; z <= 2; z++)
            if (!f.equals(new BlockPos(x, y, z))) h.place(ForgingMod.VAT_CRUCIBLE_ITEM, new BlockPos(x, y, z));
        h.player.setShiftKeyDown(false);
        return h;
    }

    private static ItemStack collect(Host h) {
        // The empty-handed use on the mold table leaves the casting in the player's main hand,
        // which is read right after.
        h.use(TABLE, ItemStack.EMPTY);
        return h.player.getMainHandItem();
    }

    /** The furnace's vat form and a corner table's merge, as "vat/merged". */
    private static String formed(Host h, BlockPos f) {
        // (1, 1, 2) is a corner table, so "true/true" needs both the furnace and the table layer
        // to have formed.
        return h.level.getBlockState(f).getValue(FurnaceBlock.VAT) + "/" + h.level.getBlockState(new BlockPos(1, 1, 2)).getValue(VatTableBlock.MERGED);
    }

    @Test
    void buildFuelMeltAndCast() {
        Host h = build(F);
        BlockPos corner = new BlockPos(1, 3, 2);
        h.tick(20);
        assertEquals("true/true", formed(h, F));
        var c = h.level.getBlockState(C);
        // In the formed vat the centre cell shows no side connections, and the cell above it shows
        // no bottom.
        assertFalse(c.getValue(VatBlock.N) || c.getValue(VatBlock.E) || c.getValue(VatBlock.S) || c.getValue(VatBlock.W));
        assertFalse(h.level.getBlockState(C.above()).getValue(VatBlock.BOTTOM));
        // Ingots can be added through a top corner cell, and they are recorded as inputs on the
        // centre entity at C.
        h.use(corner, new ItemStack(Items.COPPER_INGOT, 12));
        h.use(corner, new ItemStack(Metals.INGOTS.get("tin"), 4));
        assertEquals("Ingredients added. Melts automatically when hot and recipe is valid.", h.msg());
        VatEntity v = (VatEntity) h.level.getBlockEntity(C);
        assertEquals(Map.of("copper", 12, "tin", 4), v.inputs);
        // One coal and 460 ticks turn the 16 ingots into 64 units of bronze, 4 per ingot, which C
        // shows as LEVEL 3.
        h.use(F, new ItemStack(Items.COAL));
        h.tick(460);
        assertEquals(64, v.liquid);
        assertEquals("bronze", v.metal);
        assertEquals(3, h.level.getBlockState(C).getValue(VatBlock.LEVEL));
        h.place(ForgingMod.MOLD_TABLE_ITEM, TABLE);
        h.player.setShiftKeyDown(true);
        // The outlet item is used on the east face of the cell west of OUT while sneaking, so the
        // outlet lands at OUT above the mold table.
        h.use(OUT.relative(Direction.WEST), Direction.EAST, new ItemStack(ForgingMod.VAT_OUTLET_ITEM));
        h.player.setShiftKeyDown(false);
        h.use(TABLE, new ItemStack(Metals.FULL_MOLD));
        // With the mold installed, opening the outlet starts pouring; 120 ticks are enough to pour
        // and cool an ingot.
        h.use(OUT, ItemStack.EMPTY);
        assertEquals("Outlet open, pouring when ready.", h.msg());
        h.tick(120);
        assertTrue(collect(h).is(Metals.INGOTS.get("bronze").get()));
        // Once the helmet has started, a shield mold is refused until the helmet is collected.
        h.use(TABLE, new ItemStack(CastArmor.MOLDS.get("helmet")));
        h.tick(20);
        h.use(TABLE, new ItemStack(CastArmor.MOLDS.get("shield")));
        assertEquals("Collect casting before changing mold.", h.msg());
        h.tick(120);
        ItemStack helmet = collect(h);
        assertTrue(helmet.is(CastArmor.GEAR.get("bronze").get("helmet").get()));
        assertEquals(11 * 16, helmet.getMaxDamage());
        // The ingot and the helmet took 24 of the 64 units, leaving 40. The shield and a 16-unit
        // bucket then use up the rest, so the shield also takes 24.
        assertEquals(40, v.liquid);
        h.use(TABLE, new ItemStack(CastArmor.MOLDS.get("shield")));
        h.tick(140);
        ItemStack shield = collect(h);
        assertTrue(shield.is(CastArmor.GEAR.get("bronze").get("shield").get()));
        assertEquals(24 * 16, shield.getMaxDamage());
        h.use(TABLE, new ItemStack(Items.BUCKET));
        h.tick(50);
        ItemStack bucket = collect(h);
        assertTrue(bucket.is(ForgingMod.MOLTEN_BUCKET.get()));
        assertEquals(Map.of("bronze", 16), MoltenBucket.contents(bucket));
        assertEquals(0, v.moltenUnits());
        h.use(corner, ItemStack.EMPTY);
        var screen = Minecraft.getInstance().screen;
        // The screen is ticked once before frame 0 is read for its texts.
        screen.tick();
        List<String> texts = screen.frame(0).texts.stream().map(t -> t.text()).toList();
        assertTrue(texts.contains("VAT / AUTOMATIC MELTING"));
        // Only "<" and ">" are visible. Pressing the second sets v.recipe to 5, while menu button
        // 3 is refused.
        assertEquals(List.of("<", ">"), screen.renderables.stream().filter(b -> b.visible).map(b -> b.message.getString()).toList());
        screen.renderables.get(1).press();
        assertEquals(5, v.recipe);
        assertFalse(h.player.containerMenu.clickMenuButton(h.player, 3));
        // The furnace moved to the west edge of the formed vat: the cells find it there.
        BlockPos west = new BlockPos(-1, 2, 1);
        // The furnace and the west middle cell swap places: F gets a sneaking-placed cell, and the
        // furnace goes to (-1, 2, 1) with yaw 270 set first. After 20 ticks the vat forms again
        // and v reports active.
        h.player.gameMode.destroyBlock(F);
        h.player.gameMode.destroyBlock(west);
        h.player.setShiftKeyDown(true);
        h.place(ForgingMod.VAT_CRUCIBLE_ITEM, F);
        h.player.setShiftKeyDown(false);
        h.player.setYRot(270);
        h.place(ForgingMod.FURNACE_ITEM, west);
        h.tick(20);
        assertEquals("true/true", formed(h, west));
        assertTrue(v.active());
    }

    @Test
    void layoutCheckBreakingAndDrops() {
        BlockPos inward = new BlockPos(0, 2, 2);
        // With the furnace at (0, 2, 2) nothing forms: both flags stay false, and using C reports
        // INCOMPLETE.
        Host h = build(inward);
        h.tick(20);
        assertEquals("false/false", formed(h, inward));
        h.use(C, new ItemStack(Items.COPPER_INGOT));
        assertEquals(INCOMPLETE, h.msg());
        // Putting a cell at (0, 2, 2) and the furnace at F forms the vat. The two broken blocks
        // drop a furnace and then a vat cell.
        h.player.gameMode.destroyBlock(inward);
        h.player.gameMode.destroyBlock(F);
        h.place(ForgingMod.VAT_CRUCIBLE_ITEM, inward);
        h.place(ForgingMod.FURNACE_ITEM, F);
        h.tick(20);
        assertEquals("true/true", formed(h, F));
        assertEquals(List.of(ForgingMod.FURNACE_ITEM.get(), ForgingMod.VAT_CRUCIBLE_ITEM.get()), h.takeDrops().stream().map(ItemStack::getItem).toList());
        // The emptied vat, saved and loaded, drops only its cell.
        VatEntity saved = (VatEntity) h.level.getBlockEntity(C);
        // A save and load round trip of the emptied centre entity keeps it empty, so breaking C
        // drops only the cell.
        saved.loadWithComponents(saved.saveWithoutMetadata(h.level.registryAccess()), h.level.registryAccess());
        h.player.gameMode.destroyBlock(C);
        assertEquals(List.of(ForgingMod.VAT_CRUCIBLE_ITEM.get()), h.takeDrops().stream().map(ItemStack::getItem).toList());
        h.player.setShiftKeyDown(true);
        h.place(ForgingMod.VAT_CRUCIBLE_ITEM, C);
        h.player.setShiftKeyDown(false);
        h.tick(20);
        // Three copper go in from above C; then 10 liquid tin and a 6-unit bronze reserve are
        // written straight into the entity.
        h.use(C.above(), new ItemStack(Items.COPPER_INGOT, 3));
        VatEntity v = (VatEntity) h.level.getBlockEntity(C);
        v.liquid = 10; v.metal = "tin"; v.reserves.put("bronze", 6);
        // Breaking an upper corner unforms the vat, and further input is refused with a message
        // pointing at the centre cell. The corner's drop is cleared before C is broken.
        h.player.gameMode.destroyBlock(new BlockPos(-1, 3, 2));
        h.tick(20);
        assertEquals("false/false", formed(h, F));
        h.use(C.above(), new ItemStack(Items.COPPER_INGOT));
        assertEquals("Vat incomplete. Restore missing parts, or break the center lower vat cell to recover contents.", h.msg());
        h.takeDrops();
        h.player.gameMode.destroyBlock(C);
        List<ItemStack> drops = h.takeDrops();
        // Breaking C drops, in order: one molten bucket holding both the liquid and the reserves,
        // the 3 unmelted copper, and the cell.
        assertEquals(3, drops.size());
        assertEquals(Map.of("tin", 10, "bronze", 6), MoltenBucket.contents(drops.get(0)));
        assertTrue(drops.get(1).is(Items.COPPER_INGOT) && drops.get(1).getCount() == 3);
        assertTrue(drops.get(2).is(ForgingMod.VAT_CRUCIBLE_ITEM.get()));
    }

    @Test
    void castingRulesAndMessages() {
        Host h = build(F);
        h.tick(20);
        VatEntity v = (VatEntity) h.level.getBlockEntity(C);
        h.use(C, new ItemStack(Metals.FULL_MOLD));
        assertEquals("Install molds in a separate mold table in front of an outlet.", h.msg());
        h.player.setShiftKeyDown(true);
        // Outlets are put on the upper and the lower east cells. Opening the upper one reports the
        // lower wall rule.
        h.use(new BlockPos(1, 3, 1), Direction.EAST, new ItemStack(ForgingMod.VAT_OUTLET_ITEM));
        h.use(new BlockPos(1, 2, 1), Direction.EAST, new ItemStack(ForgingMod.VAT_OUTLET_ITEM));
        h.player.setShiftKeyDown(false);
        h.use(OUT.above(), ItemStack.EMPTY);
        assertEquals("Outlet requires a complete vat lower exterior wall.", h.msg());
        h.use(OUT, ItemStack.EMPTY);
        // The lower outlet at OUT asks for a mold table beneath it before it will open.
        assertEquals("Place a mold table directly below this faucet and install a mold.", h.msg());
        h.place(ForgingMod.MOLD_TABLE_ITEM, TABLE);
        MoldTableEntity t = (MoldTableEntity) h.level.getBlockEntity(TABLE);
        h.use(TABLE, new ItemStack(Items.IRON_INGOT));
        assertEquals("This table accepts mold inserts only.", h.msg());
        h.use(TABLE, new ItemStack(CastArmor.MOLDS.get("helmet")));
        // With only a helmet mold installed and no molten metal, the outlet still opens, and the
        // message lists what pouring needs. A second use closes it.
        h.use(OUT, ItemStack.EMPTY);
        assertEquals("Outlet open. Requires hot complete vat, installed mold, enough liquid and empty casting table.", h.msg());
        h.use(OUT, ItemStack.EMPTY);
        assertEquals("Outlet closed.", h.msg());
        // chooseMetal: the first reserve in insertion order; select: a gear metal, reserves in Metals.NAMES order
        v.metal = "iron"; v.liquid = 2; v.reserves.put("gold", 3); v.reserves.put("copper", 8); v.reserves.put("tin", 9);
        // chooseMetal(4) moves the current 2 iron into reserves. It passes over gold, holding 3,
        // and takes copper, holding 8.
        assertTrue(v.chooseMetal(4));
        assertEquals("copper", v.metal);
        // select(v, 9) takes tin and returns copper's 8 to the reserves. select(v, 10) then fails
        // with no reserve holding 10, leaving gold 3, iron 2 and copper 8.
        assertTrue(CastArmor.select(v, 9));
        assertEquals("tin", v.metal);
        assertFalse(CastArmor.select(v, 10));
        assertEquals(Map.of("gold", 3, "iron", 2, "copper", 8), v.reserves);
        v.reserves.clear();
        v.heat = 900; v.metal = "copper"; v.liquid = 30; v.reserves.put("steel", 19);
        // For the helmet, start fails with only copper and steel on hand. With 20 bronze added it
        // still fails at heat 799 and in the checks below, and it fails whenever the cooled slot
        // is occupied.
        assertFalse(t.start());
        v.reserves.put("bronze", 20); v.heat = 799;
        assertFalse(t.start());
        v.heat = 900; t.cooled.setItem(0, new ItemStack(Items.IRON_INGOT));
        assertFalse(t.start());
        t.cooled.setItem(0, ItemStack.EMPTY);
        assertTrue(t.start());
        // A successful start casts a bronze helmet, uses up the 20 bronze, and moves the current
        // 30 copper into reserves beside the 19 steel.
        assertTrue(t.casting.is(CastArmor.GEAR.get("bronze").get("helmet").get()));
        assertEquals(Map.of("steel", 19, "copper", 30), v.reserves);
        h.use(TABLE, ItemStack.EMPTY);
        // The casting cannot be collected while cooling. After it cools, a mold change is refused
        // until the casting has been taken.
        assertEquals("Casting still cooling.", h.msg());
        h.tick(120);
        h.use(TABLE, new ItemStack(Items.BUCKET));
        assertEquals("Collect casting before changing mold.", h.msg());
        assertFalse(collect(h).isEmpty());
        h.use(TABLE, new ItemStack(Items.BUCKET));
        assertTrue(t.mold.is(ForgingMod.MOLTEN_BUCKET.get()));
        v.heat = 900;
        assertTrue(t.start());
        // A bucket used as the mold takes everything: start fills it with 19 steel and 30 copper
        // and leaves no molten units.
        assertEquals(Map.of("steel", 19, "copper", 30), MoltenBucket.contents(t.casting));
        assertEquals(0, v.moltenUnits());
        v.liquid = 500;
        h.tick(20);
        // After 20 ticks, 500 units show as LEVEL 17 on the cell above C and 0 on C.
        assertEquals(17, h.level.getBlockState(C.above()).getValue(VatBlock.LEVEL));
        assertEquals(0, h.level.getBlockState(C).getValue(VatBlock.LEVEL));
    }
}
