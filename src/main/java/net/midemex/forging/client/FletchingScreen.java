/*
 * Shows the fletching menu in a 285 by 185 panel with one button that sends a fletch request. init
 * places the button, and containerTick enables it only while slot 3 holds an item.
 * extractRenderState paints the border, panel, four slot frames and help text, then lets the base
 * class draw slots and widgets over them. The nested Registration class binds the screen to the
 * fletching menu type.
 */
package net.midemex.forging.client;

import net.midemex.forging.FletchingMenu;
import net.midemex.forging.ForgingMod;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public class FletchingScreen extends AbstractContainerScreen<FletchingMenu> {
    Button craft;

    public FletchingScreen(FletchingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 285, 185);
    }

    @Override
    protected void init() {
        super.init();
        // Sends button id 0 for this container through the client game mode, which forwards the
        // click to the server's copy of the menu.
        craft = Button.builder(Component.literal("Fletch one arrow"), b -> {
            if (minecraft.gameMode != null)
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
        }).bounds(leftPos + 20, topPos + 130, 245, 20).build();
        addRenderableWidget(craft);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        craft.active = !menu.slots.get(3).getItem().isEmpty(); // arrow output waiting
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The border is a larger fill 2 pixels out on each side, covered by the panel fill drawn
        // after it.
        g.fill(leftPos - 2, topPos - 2, leftPos + 287, topPos + 187, 0xff8e6844);
        g.fill(leftPos, topPos, leftPos + 285, topPos + 185, 0xff171d24);
        g.text(font, "Forged Arrow Fletching", leftPos + 15, topPos + 12, 0xfff0e3ca);
        String[] labels = {"Shaft", "Head", "Feather", "Arrow"};
        for (int i = 0; i < 4; i++) {
            g.text(font, labels[i], leftPos + 20 + i * 65, topPos + 43, 0xffc8d4df);
            // Slot frames are 22 pixels square, 65 pixels apart, starting 18 pixels in from the
            // panel's left edge.
            g.fill(leftPos + 18 + i * 65, topPos + 58, leftPos + 40 + i * 65, topPos + 80, 0xff363f4b);
        }
        g.text(font, "Uses parts from your inventory, one each.", leftPos + 15, topPos + 94, 0xffc8d4df);
        g.text(font, "Head material and tier set arrow damage.", leftPos + 15, topPos + 108, 0xff83d6ad);
        g.text(font, "Vanilla bows and crossbows. No repair needed.", leftPos + 15, topPos + 161, 0xff94a4b5);
        // Called last so slots, items and the button draw over the custom background.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {}

    @EventBusSubscriber(modid = ForgingMod.ID, value = Dist.CLIENT)
    public static class Registration {
        @SubscribeEvent
        public static void screens(RegisterMenuScreensEvent event) {
            event.register(ForgingMod.FLETCHING_MENU.get(), FletchingScreen::new);
        }
    }
}
