/*
 * Implements the client screen for the melting block's menu, which draws every reading from the
 * menu's numbered data slots and forwards button presses to the server as numbered inventory
 * button clicks. init lays out eight buttons and keeps them in a map by id so that containerTick
 * can show or hide them each tick, switching to metal selection only when data slot 22 reports a
 * vat. extractRenderState paints the panel background first, then extractContents overlays status
 * text, the selected metal's recipe progress, a heat bar and block-specific lines. The nested
 * Registration class binds the screen to the menu type on the client at startup.
 */
package net.midemex.forging.client;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.midemex.forging.ForgingMod;
import net.midemex.forging.MetalMenu;
import net.midemex.forging.Metals;
import net.midemex.forging.MoltenBucket;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public class MetalScreen extends AbstractContainerScreen<MetalMenu> {

    public MetalScreen(MetalMenu menu, Inventory inventory, Component title) {
        // The last two arguments are the panel's pixel width and height, which the fills in
        // extractRenderState and the button offsets below are laid out against.
        super(menu, inventory, title, 310, 320);
    }
    /**
     * Keyed by the same id that is sent to the server, so visibility rules can be written per id.
     */
    final Map<Integer, Button> buttons = new HashMap<>();

    void addButton(String label, int id, int x, int y, int width) {
        Button widget = Button.builder(Component.literal(label), button -> {
                    // The id reaches the menu on the server, which decides what the press does;
                    // with no game mode the click is silently dropped.
                    if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
                })
                .bounds(leftPos + x, topPos + y, width, 20).build();
        buttons.put(id, widget);
        addRenderableWidget(widget);
    }

    /**
     * Data slots can change while the screen is open, for example when a vat is completed, so
     * visibility is recomputed each tick rather than only at init; id 5 stays hidden in both
     * modes.
     */
    @Override protected void containerTick() {
        super.containerTick();
        // data slot 22 is 1 when the block is a vat; a vat only keeps the metal selection buttons
        boolean vat = menu.v(22) == 1;
        buttons.forEach((id, button) -> button.visible = id != 5 && (!vat || id == 0 || id == 1));
    }

    @Override protected void init() {
        super.init();
        addButton("<", 0, 14, 76, 24);
        addButton(">", 1, 272, 76, 24);
        addButton("Add fuel", 5, 14, 210, 88);
        addButton("Install mold", 7, 108, 210, 94);
        addButton("Remove mold", 8, 208, 210, 88);
        addButton("Pour", 3, 14, 240, 138);
        addButton("Collect", 4, 158, 240, 138);
        addButton("Table style", 11, 14, 280, 282);
        // Repeats the containerTick rule so the first frame, drawn before any tick, already shows
        // the right buttons.
        buttons.forEach((id, button) -> button.visible = id != 5
                && (menu.v(22) != 1 || id == 0 || id == 1));
    }

    @Override public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Painting a 2-pixel border rectangle and then the inner panel before calling super puts
        // widgets and text on top of the background.
        graphics.fill(leftPos - 2, topPos - 2, leftPos + 312, topPos + 322, 0xFF9D724A);
        graphics.fill(leftPos, topPos, leftPos + 310, topPos + 320, 0xFF171D24);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) {
        super.extractContents(graphics, mouseX, mouseY, partial);
        int left = leftPos;
        int top = topPos;
        // The metal index is clamped to 7 so an out-of-range slot value still picks a name and a
        // recipe.
        String metalName = Metals.NAMES[Math.min(7, menu.v(3))];
        graphics.text(font, menu.v(22) == 1 ? "VAT / AUTOMATIC MELTING" : "CRUCIBLE / AUTOMATIC MELTING", left + 14, top + 14, 0xFFFFC684);
        graphics.text(font, "Drop metals into top or use metal on block.", left + 14, top + 34, 0xFFAAB9C7);
        // Data slot 18 selects the status line; values above 9 show the last entry.
        String status = new String[]{"Add ingredients", "Place in furnace right-side cradle", "Heating to 800",
                "Add fuel to furnace", "Liquid ready - install mold", "Casting ready - collect",
                "Liquid ready - pour", "Mix ready - melting shortly", "Missing ingredients for an alloy",
                "Casting cooling - wait 6 seconds"}[Math.min(9, menu.v(18))];
        // For a vat the status comes from other slots instead: 24 tells whether the vat is
        // complete, 0 is the heat and 23 the total molten amount, checked in that order.
        if (menu.v(22) == 1) status = menu.v(24) == 0 ? "Incomplete vat" : menu.v(0) < 800
                ? "Heating to 800"
                : menu.v(23) > 0 ? "Use faucets and mold tables to cast" : "Add alloy ingredients";
        graphics.text(font, status, left + 14, top + 52, 0xFF83D6AD);
        graphics.centeredText(font, "Preferred: " + metalName.toUpperCase(), left + 155, top + 82, 0xFFD4DDE7);
        int lineY = 104;
        // ingredient amounts live in data slots 6 onward, in this order
        String[] names = {"iron", "copper", "gold", "carbon", "tin", "nickel", "titanium", "platinum",
                "bronze", "steel", "orichalcum", "mithril"};
        // Each recipe ingredient is matched by name to its position in the list above, so its
        // current amount is read from slot 6 plus that position, e.g. tin at position 4 comes from
        // slot 10.
        for (Map.Entry<String, Integer> entry : Metals.RECIPES.get(metalName).entrySet()) {
            int idx = Arrays.asList(names).indexOf(entry.getKey());
            graphics.text(font, entry.getKey() + ": " + menu.v(6 + idx) + " / " + entry.getValue(), left + 14, top + lineY, 0xFFD4DDE7);
            lineY += 12;
        }
        // Fuel is kept in ticks; dividing by 20 turns it into seconds, so 400 shows as 20s.
        graphics.text(font, "Heat " + menu.v(0) + " / 800 | Fuel " + (menu.v(1) / 20) + "s", left + 14, top + 147, 0xFFD4DDE7);
        graphics.fill(left + 14, top + 161, left + 296, top + 169, 0xFF363F4B);
        // The bar scales heat up to 1200 over 282 pixels: a heat of 600 fills 600 * 282 / 1200 =
        // 141 pixels, and anything above 1200 stays full.
        graphics.fill(left + 14, top + 162, left + 14 + (Math.min(1200, menu.v(0)) * 282 / 1200), top + 168, 0xFFFF803D);
        // The material name is only appended when there is liquid, and its index is clamped to 12.
        graphics.text(font, "Active liquid: " + menu.v(2) + "q " + (menu.v(2) > 0 ? MoltenBucket.MATERIALS[Math.min(12, menu.v(19))] : ""), left + 14, top + 179, 0xFFD4DDE7);
        if (menu.v(22) == 1) {
            graphics.text(font, "Total molten: " + menu.v(23) + "q (4q = ingot)", left + 14, top + 198, 0xFFD4DDE7);
            graphics.text(font, "Coal here = carbon. Fuel on furnace only.", left + 14, top + 222, 0xFFAAB9C7);
        } else {
            graphics.text(font, "Mold: " + (menu.v(4) == 0 ? "none" : menu.v(4) + "q") + " | Output: " + (menu.v(5) == 1 ? "ready" : "empty"), left + 14, top + 194, 0xFFD4DDE7);
            // Slot 21 picks the table style name, clamped to the last of the three.
            graphics.text(font, "Table: " + new String[]{"brick", "timber + iron", "stone + iron"}[Math.min(2, menu.v(21))], left + 14, top + 266, 0xFFAAB9C7);
        }
    }
    /**
     * Left empty so the default title and inventory labels are not drawn over the custom layout.
     */
    @Override protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) { }

    @EventBusSubscriber(modid = ForgingMod.ID, value = Dist.CLIENT)
    public static class Registration {
        @SubscribeEvent public static void screens(RegisterMenuScreensEvent event) {
            event.register(ForgingMod.METAL_MENU.get(), (menu, inventory, title) -> new MetalScreen(menu, inventory, title));
        }
    }
}
