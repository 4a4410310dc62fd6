/*
 * Drives the grindstone, wood lathe and assembly table through a Host world, mostly by
 * right-clicking stations and then pressing labelled buttons on whatever screen is open. Every
 * helper shares one Host, its player and two fixed cells: P, and E one block east of it, which the
 * assembly table claims as its second cell. at() lines game time up to a 16-tick phase before each
 * pass, and results are read back from chat messages, the inventory and the station's workpiece.
 * quenched() produces a blade through a real forge, anvil and barrel run, while blade() writes the
 * same tags directly.
 */
package net.midemex.forging;

import static net.midemex.forging.ForgingMod.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** J5 grindstone, J6 wood lathe, J7 assembly table. */
class GrindLatheAssemblyTest {
    final Host h = new Host();
    /**
     * E is where the assembly table puts its extension; the tests load the handle and open the
     * table's UI through it.
     */
    final BlockPos P = new BlockPos(0, 1, 0), E = new BlockPos(1, 1, 0);
    { h.player.getInventory().setSelectedSlot(8); }
    /**
     * G holds the grindstone's tool buttons; L holds the lathe tools in the order the lathe's own
     * message asks for.
     */
    static final String[] G = {"TIP", "EDGE", "HEEL"}, L = {"Gouge", "Skew", "Parting"};

    /**
     * Finds the nth (0-based) visible button whose label matches exactly, after ticking the open
     * screen; orElseThrow fails the test when no such button exists, and the button's own result
     * is returned so callers can assert a refused action.
     */
    boolean press(String label, int n) {
        var s = Minecraft.getInstance().screen; s.tick();
        return s.renderables.stream().filter(b -> b.visible && b.message.getString().equals(label)).skip(n).findFirst().orElseThrow().press();
    }
    boolean press(String label) { return press(label, 0); }
    /**
     * The do-while always ticks at least once, so two at(8) calls in a row are a full 16 ticks
     * apart: at game time 8, at(8) runs on to 24.
     */
    void at(int t) { do h.tick(1); while (h.level.getGameTime() % 16 != t); }
    void give(Item... items) { for (Item i : items) h.player.getInventory().add(new ItemStack(i)); }
    /**
     * Returns the live stack from the first of the 36 main slots holding the item, not a copy, so
     * copyAndClear() on it empties that slot; EMPTY when none matches.
     */
    ItemStack find(Item it) { for (int i = 0; i < 36; i++) if (h.player.getInventory().getItem(i).is(it)) return h.player.getInventory().getItem(i); return ItemStack.EMPTY; }
    /**
     * An empty-hand click opens the station's screen, and its transfer button moves the piece
     * between tongs and station.
     */
    void tongs(BlockPos p) { h.use(p, ItemStack.EMPTY); press("Tongs transfer"); }
    ItemStack work(BlockPos p) { return ((StationEntity) h.level.getBlockEntity(p)).workpiece(); }

    /** A quenched blade the way the barrel leaves it. */
    static ItemStack blade(int family, int grinds, int clean) {
        ItemStack b = new ItemStack(BLADE.get());
        // The fixed tags stand for a finished anvil run: 24 strikes all good, 4 metal units,
        // material bronze; only family and the grind counters vary, so blade(0, 16, 8) is a fully
        // ground head with 8 clean passes.
        for (var kv : new Object[][]{{"family", family}, {"strikes", 24}, {"good", 24}, {"metal_units", 4}, {"grinds", grinds}, {"grind_good", clean}}) Work.put(b, (String) kv[0], (Integer) kv[1]);
        CustomData.update(DataComponents.CUSTOM_DATA, b, t -> t.putString("material", "bronze"));
        return b;
    }

    /** Forge, anvil and barrel run by a player: a masterwork iron sword blade. */
    ItemStack quenched() {
        BlockPos f = new BlockPos(-3, 1, -3), a = f.offset(2, 0, 0), q = f.offset(4, 0, 0);
        h.place(FORGE_ITEM.get(), f); h.place(ANVIL_ITEM.get(), a); h.place(BARREL_ITEM.get(), q);
        // Host.use writes each held stack into the selected slot, slot 8 here, so the tools that
        // give() adds stay in the inventory.
        h.use(f, new ItemStack(Items.COAL)); h.use(f, new ItemStack(Items.IRON_INGOT)); give(HAMMER.get(), TONGS.get(), Items.WATER_BUCKET);
        h.tick(430); tongs(f); tongs(a);
        for (int i = 0; i < 24; i++) {
            // Halfway through, the piece goes back to the forge for 100 ticks and returns to the
            // anvil before striking resumes.
            if (i == 12) { press("Tongs transfer"); tongs(f); h.tick(100); tongs(f); tongs(a); }
            press(i % 2 == 0 ? "STRIKE LEFT" : "STRIKE RIGHT"); h.tick(12);
            assertTrue(h.msg().startsWith("Clean strike! " + (i + 1) + "/24"), h.msg());
        }
        // The piece is lifted off the anvil, the barrel is filled and the tongs transfer quenches
        // it.
        tongs(a); h.use(q, ItemStack.EMPTY); press("Fill water"); press("Tongs transfer");
        assertTrue(h.msg().startsWith("Quenched!"), h.msg());
        press("Collect output");
        return find(BLADE.get()).copyAndClear();
    }

    @Test void grindstoneGrindsTheQuenchedHead() {
        h.place(GRINDER_ITEM.get(), P);
        h.use(P, quenched());
        assertEquals("Grinding sequence started.", h.msg());
        for (int n = 0; n < 16; n++) {
            // Each tool is pressed twice in a row at the same phase: n = 0 and 1 give TIP, 2 and 3
            // EDGE, 4 and 5 HEEL, 6 TIP again; the first press of each pair is asserted clean and
            // the repeat rough.
            at(8); press(G[(2 * n + n % 2) % 3]);
            assertEquals((n % 2 == 0 ? "Clean pass! " : "Rough pass. ") + (n + 1) + "/16", h.msg());
        }
        h.use(P, new ItemStack(Items.COAL));
        assertEquals("Finished ground head collected. Take it to Assembly Table.", h.msg());
        ItemStack head = find(BLADE.get());
        // 16 passes with 8 clean ones yield quality 4 on this head.
        assertEquals(16, Work.value(head, "grinds")); assertEquals(8, Work.value(head, "grind_good")); assertEquals(4, Work.quality(head));
        assertTrue(work(P).isEmpty());
    }

    @Test void latheTurnsAHandle() {
        h.place(LATHE_ITEM.get(), P); give(GOUGE.get(), SKEW.get(), PARTING.get());
        h.use(P, new ItemStack(Items.DARK_OAK_LOG));
        assertEquals("Log mounted. Use gouge, skew, parting tools in order in the lathe UI.", h.msg());
        // The first + raises segment 0 from 3 to 4, and the eighth - lowers segment 7 from 3 to 2,
        // which is the profile asserted below.
        h.use(P, ItemStack.EMPTY); press("+", 0); press("-", 7);
        for (int n = 0; n < 12; n++) {
            // Gouge for passes 0–3, skew for 4–7, parting for 8–11; even passes run at phase 8 and
            // are clean, odd ones at phase 0 are rough, and 6 clean of 12 give quality 2/4.
            at(n % 2 == 0 ? 8 : 0); press(L[n / 4]);
            assertEquals((n % 2 == 0 ? "Clean pass! " : "Rough pass. ") + (n + 1) + "/12", h.msg());
        }
        press("Collect output");
        assertEquals("Turned handle collected. Quality 2/4.", h.msg());
        ItemStack hd = find(HANDLE.get());
        assertEquals(1, Work.value(hd, "turned")); assertEquals("dark_oak", Work.data(hd).getStringOr("wood", ""));
        assertArrayEquals(new int[]{4, 3, 3, 3, 3, 3, 3, 2}, Handles.profile(hd));
        var md = hd.get(DataComponents.CUSTOM_MODEL_DATA);
        assertEquals(List.of("dark_oak"), md.strings()); assertEquals(List.of(4f, 3f, 3f, 3f, 3f, 3f, 3f, 2f), md.floats());
    }

    @Test void assemblyTableBuildsTheWeapon() {
        h.place(ASSEMBLY_ITEM.get(), P);
        ItemStack hd = new ItemStack(HANDLE.get()); Work.put(hd, "turned", 1); Work.put(hd, "handle_quality", 2);
        // The dark oak handle starts at 3 in every segment, and edit lowers segment 2 to 2; that
        // profile is carried onto the weapon.
        Handles.finish(hd, new ItemStack(Items.DARK_OAK_LOG)); Handles.edit(hd, 2, -1);
        // The blade goes onto the main cell and the handle onto the extension, and an empty-hand
        // click on the extension opens the table's screen.
        h.use(P, blade(0, 16, 8)); h.use(E, hd); h.use(E, ItemStack.EMPTY);
        assertTrue(press("Assemble weapon"));
        assertEquals("Weapon assembled. Grind bonus +1.50 damage. Handle quality 2/4.", h.msg());
        ItemStack w = find(WEAPONS.get(0).get(4).get());
        assertEquals("Bronze masterwork sword", w.getHoverName().getString());
        var mod = w.get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers().stream().filter(e -> e.modifier().id().getPath().equals("grind_bonus")).findFirst().orElseThrow();
        assertEquals(1.5, mod.modifier().amount());
        assertEquals(900, w.getMaxDamage());
        assertNull(w.get(DataComponents.REPAIRABLE)); assertNull(w.get(DataComponents.ENCHANTABLE));
        assertEquals("dark_oak", Work.data(w).getStringOr("wood", "")); assertArrayEquals(new int[]{3, 3, 2, 3, 3, 3, 3, 3}, Handles.profile(w));
        assertTrue(work(P).isEmpty());
    }

    @Test void grindRulesToolOrderTimingAndArrowheads() {
        h.place(GRINDER_ITEM.get(), P); h.use(P, blade(1, 0, 0));
        // Two presses 5 ticks apart are rejected as too fast, and a rejected press does not count
        // toward the 16.
        at(8); press("TIP"); assertEquals("Rough pass. 1/16", h.msg());
        h.tick(5); press("TIP"); assertEquals("Too fast, let the wheel turn.", h.msg());
        at(0); press("TIP"); assertEquals("Rough pass. 2/16", h.msg());
        at(8); press("HEEL"); assertEquals("Clean pass! 3/16", h.msg());
        assertEquals(1, Work.value(work(P), "grind_good"));
        // Collecting after only 3 passes puts no blade in the inventory.
        press("Collect output"); assertEquals(0, h.player.getInventory().countItem(BLADE.get()));
        // A family 16 head one pass short of 16: a single clean pass finishes it, a further press
        // only reports that it is finished, and collecting gives the finished WEAPONS item
        // directly, with no assembly step.
        BlockPos q = new BlockPos(3, 1, 0); ItemStack a = blade(16, 15, 0); Work.put(a, "good", 18);
        h.place(GRINDER_ITEM.get(), q); h.use(q, a);
        at(8); press("EDGE"); assertEquals("Clean pass! 16/16", h.msg());
        at(8); press("EDGE"); assertEquals("Finished. Collect output.", h.msg());
        press("Collect output");
        assertEquals(1, Work.value(find(WEAPONS.get(16).get(3).get()), "grind_good"));
    }

    @Test void latheRulesToolOrderWearProfileAndShafts() {
        h.place(LATHE_ITEM.get(), P); h.use(P, new ItemStack(Items.OAK_LOG)); h.use(P, ItemStack.EMPTY);
        // Without a lathe tool the edit is refused and segment 0 stays at 3.
        press("+", 0); assertEquals("A lathe tool is required to edit the profile.", h.msg());
        assertEquals(3, Handles.profile(work(P))[0]);
        give(GOUGE.get(), SKEW.get(), PARTING.get());
        for (int i = 0; i < 3; i++) press("+", 0);
        press("Skew"); assertEquals("Empty hand opens lathe UI. Work: true", h.msg());
        press("Handle / shaft");
        // All twelve passes run at phase 0, so none is clean, and the shaft ends at quality 0/4.
        for (int n = 0; n < 12; n++) { at(0); press(L[n / 4]); }
        // Each tool made four passes and each shows damage 4.
        for (Item t : new Item[]{GOUGE.get(), SKEW.get(), PARTING.get()}) assertEquals(4, find(t).getDamageValue());
        press("Collect output"); assertEquals("Turned arrow shaft collected. Quality 0/4.", h.msg());
        ItemStack s = find(ARROW_SHAFT.get());
        assertEquals(1, Work.value(s, "turned")); assertEquals(5, Handles.profile(s)[0]); assertEquals("oak", Work.data(s).getStringOr("wood", ""));
    }

    @Test void assemblyErrorsAndReturnedParts() {
        h.place(ASSEMBLY_ITEM.get(), P);
        // A head with 15 grinds and a handle without the turned tag are both refused, and a second
        // handle is refused even when it comes in through the extension cell.
        h.use(P, blade(0, 15, 0)); assertEquals("Grind this quenched head at the custom grindstone first.", h.msg());
        h.use(P, new ItemStack(HANDLE.get())); assertEquals("Use a lathe-made handle.", h.msg());
        ItemStack hd = new ItemStack(HANDLE.get()); Work.put(hd, "turned", 1);
        h.use(P, hd.copy()); h.use(E, hd.copy()); assertEquals("Handle already loaded.", h.msg());
        // Assembling with only a handle loaded returns false; returning parts then gives back both
        // the blade and the handle and empties the station.
        h.use(P, ItemStack.EMPTY); assertFalse(press("Assemble weapon"));
        h.use(P, blade(0, 16, 0)); h.use(P, ItemStack.EMPTY); press("Return parts");
        assertEquals(1, h.player.getInventory().countItem(BLADE.get())); assertEquals(1, h.player.getInventory().countItem(HANDLE.get()));
        assertTrue(work(P).isEmpty());
    }

    @Test void assemblyTableTakesTwoCellsAndDropsOnBreak() {
        // With the east cell blocked by stone the table is not placed and P stays air; once the
        // cell is clear, the extension appears there, facing north.
        h.level.setBlock(E, Blocks.STONE.defaultBlockState(), 3);
        assertTrue(h.place(ASSEMBLY_ITEM.get(), P).isAir());
        h.level.removeBlock(E, false); h.place(ASSEMBLY_ITEM.get(), P);
        assertTrue(h.level.getBlockState(E).getValue(AssemblyBlock.EXTENSION));
        assertEquals(Direction.NORTH, h.level.getBlockState(E).getValue(StationBlock.FACING));
        // In survival, breaking the extension drops the loaded blade and the table; the later
        // creative break clears both cells and adds no drops, so only those two items are found.
        h.use(P, blade(0, 16, 0)); h.player.gameMode.destroyBlock(E);
        h.player.setCreative(true); h.place(ASSEMBLY_ITEM.get(), P); h.player.gameMode.destroyBlock(P);
        assertTrue(h.level.getBlockState(P).isAir() && h.level.getBlockState(E).isAir());
        assertEquals(List.of(BLADE.get(), ASSEMBLY_ITEM.get()), h.level.getEntitiesOfClass(ItemEntity.class, new AABB(-8, 0, -8, 8, 4, 8)).stream().map(e -> e.getItem().getItem()).toList());
    }
}
