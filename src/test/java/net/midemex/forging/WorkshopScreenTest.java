/*
 * Drives the workshop stations through their screen as a player would: each test places a station,
 * opens it with an empty hand, and reads back the texts of one drawn frame and the labels of the
 * visible buttons. Presses go through Button.press, so a hidden or inactive button fails the test,
 * and the chat message and inventory are checked afterwards. The forge test also checks that all
 * 27 menu values of the screen's client menu equal the server menu's after the presses.
 */
package net.midemex.forging;

import static net.midemex.forging.ForgingMod.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.midemex.forging.client.WorkshopScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import org.junit.jupiter.api.Test;

/** J8: the workshop menu and its screen. */
class WorkshopScreenTest {
    /**
     * JUnit creates a new test instance per method, so each test gets its own Host.
     */
    final Host h = new Host();

    /** Opens the station at pos with an empty hand; returns its screen after a client tick. */
    WorkshopScreen open(BlockPos pos) {
        h.use(pos, ItemStack.EMPTY);
        // The cast fails the test if using the station did not open a WorkshopScreen.
        WorkshopScreen s = (WorkshopScreen) Minecraft.getInstance().screen;
        s.tick();
        return s;
    }

    /**
     * Draws one frame with partial tick 0 and keeps only the strings, so checks ignore where each
     * text is drawn.
     */
    static List<String> texts(WorkshopScreen s) { return s.frame(0).texts.stream().map(t -> t.text()).toList(); }

    static String visible(WorkshopScreen s) {
        // Labels come in the order the buttons were added, so the expected strings also fix the
        // button order.
        return String.join(",", s.renderables.stream().filter(b -> b.visible).map(b -> b.message.getString()).toList());
    }

    static void press(WorkshopScreen s, String label) {
        // Takes the first visible button with that label; assertTrue fails if it is inactive, and
        // fail(label) reports a label with no visible button.
        for (Button b : s.renderables) if (b.visible && b.message.getString().equals(label)) { assertTrue(b.press()); return; }
        fail(label);
    }

    @Test
    void forgeScreenShowsTheStationAndItsButtonsRunTheWork() {
        BlockPos f = new BlockPos(0, 1, 0);
        h.place(FORGE_ITEM.get(), f);
        h.player.getInventory().setItem(3, new ItemStack(Items.COAL, 2));
        h.player.getInventory().setItem(5, new ItemStack(Items.IRON_INGOT));
        WorkshopScreen s = open(f);
        assertEquals("Midemex Workshop", s.title.getString());
        assertTrue(h.player.containerMenu instanceof ForgeMenu);
        assertEquals("Add metal,Add fuel,Tongs transfer,< Type,Type >", visible(s));
        press(s, "Add fuel");
        press(s, "Add metal");
        assertEquals("Metal added: 4 quarter units. Selected sword. Cycle affordable types here or on anvil.", h.msg());
        // Slot 3 started with 2 coal, so Add fuel used exactly one.
        assertEquals(1, h.player.getInventory().getItem(3).getCount());
        press(s, "Type >");
        ForgeMenu server = (ForgeMenu) h.player.containerMenu;
        assertEquals(27, s.menu.getDataCount());
        // Compares value by value, so the message names the first index that differs.
        for (int i = 0; i < 27; i++) assertEquals(server.v(i), s.menu.v(i), "value " + i);
        // 1200 here matches the "Fuel 60s" text below: 1200 / 20 = 60.
        assertEquals(1200, s.menu.v(2));
        List<String> t = texts(s);
        // After "Type >" the sword becomes the dagger, type 2 of 17, needing 2q of the 4q loaded.
        assertTrue(t.containsAll(List.of("MIDEMEX / FORGE", "Weapon: dagger [2/17]", "Heat 20 | Fuel 60s | Water 0/8",
            "Strikes 0/24   Clean 0   Flaws 0", "Metal: 4q | Type needs 2q | 4q = ingot")), t.toString());
    }

    @Test
    void eachStationShowsItsModeAndOnlyItsButtons() {
        ItemLike[] items = {ANVIL_ITEM.get(), BARREL_ITEM.get(), GRINDER_ITEM.get(), ASSEMBLY_ITEM.get(), LATHE_ITEM.get()};
        // The lathe's buttons end with ",-,+" repeated 8 times, so eight minus/plus pairs.
        String[][] want = {{"SMITHING ANVIL", "Strikes 0/24   Clean 0   Flaws 0", "Tongs transfer,STRIKE LEFT,STRIKE RIGHT,< Type,Type >"},
            {"QUENCH", "Heat 0 | Fuel 0s | Water 0/8", "Tongs transfer,Fill water,Collect output"},
            {"GRINDSTONE", "Pass 0/16 | Accurate 0", "Place head,Collect output,TIP,EDGE,HEEL"},
            {"WEAPON ASSEMBLY", "Load a ground head and a lathe-made handle.", "Place head,Place handle,Assemble weapon,Return parts"},
            {"WOOD LATHE", "Cut 0/12 | Clean 0 | Quality 0/4", "Handle / shaft,Collect output,Insert log,Gouge,Skew,Parting" + ",-,+".repeat(8)}};
        for (int k = 0; k < 5; k++) {
            // Stations sit at x = -6, -3, 0, 3, 6, three blocks apart; k = 1 puts the barrel at x
            // = -3, which is reopened below.
            BlockPos p = new BlockPos(-6 + 3 * k, 1, -3);
            h.place(items[k], p);
            WorkshopScreen s = open(p);
            // Mode value 0 runs from 1 for the anvil to 5 for the lathe.
            assertEquals(k + 1, s.menu.v(0));
            assertTrue(texts(s).containsAll(List.of("MIDEMEX / " + want[k][0], want[k][1])), texts(s).toString());
            assertEquals(want[k][2], visible(s));
        }
        WorkshopScreen s = open(new BlockPos(-3, 1, -3));
        // The bucket is placed after the screen opened; the press still finds it in slot 7.
        h.player.getInventory().setItem(7, new ItemStack(Items.WATER_BUCKET));
        press(s, "Fill water");
        assertEquals("Barrel filled: 8 quenches.", h.msg());
        assertTrue(h.player.getInventory().getItem(7).is(Items.BUCKET));
        assertTrue(texts(s).contains("Heat 0 | Fuel 0s | Water 8/8"));
    }
}
