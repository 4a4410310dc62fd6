/*
 * Client screen for a multi-station workshop menu: a single window whose station mode comes from
 * menu value 0 (forge, smithing anvil, quench, grindstone, assembly, wood lathe). Every button is
 * built once in init and sends its integer id to the server through the container-button click
 * path. containerTick then shows only the buttons for the current mode and moves or enables a few
 * of them. The render methods read the synced menu values each frame to draw bars, cursors and
 * status text, and also set the lathe tool buttons' active state.
 */
package net.midemex.forging.client;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.midemex.forging.ForgeMenu;
import net.midemex.forging.ForgingMod;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class WorkshopScreen extends AbstractContainerScreen<ForgeMenu> {
    /**
     * Passes a 300x326 image size, which AbstractContainerScreen uses to centre the window and set
     * leftPos and topPos; every offset below is relative to those.
     */
    public WorkshopScreen(ForgeMenu menu, Inventory inventory, Component title) { super(menu, inventory, title, 300, 326); }

    /**
     * Keyed by the same id that is sent to the server, so containerTick and the renderer can find
     * a button by id; all ids used in init are distinct, so no entry is overwritten.
     */
    final Map<Integer, Button> buttons = new HashMap<>();

    void button(String label, int id, int x, int y, int w) {
        // The click only forwards the id with the menu's container id; what the id does is decided
        // by the server menu. It is skipped while there is no game mode.
        Button widget = Button.builder(Component.literal(label), b -> { if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id); })
            .bounds(leftPos + x, topPos + y, w, 20).build();
        buttons.put(id, widget); addRenderableWidget(widget);
    }

    @Override protected void init() {
        super.init();
        button("Handle / shaft", 22, 14, 224, 132);
        button("Add metal", 0, 14, 132, 86); button("Add fuel", 1, 107, 132, 86); button("Tongs transfer", 2, 200, 132, 86);
        button("STRIKE LEFT", 3, 14, 159, 132); button("STRIKE RIGHT", 4, 154, 159, 132);
        button("< Type", 9, 14, 186, 62); button("Type >", 8, 80, 186, 62); button("Place head", 10, 148, 186, 66); button("Place handle", 6, 220, 186, 66);
        button("Fill water", 5, 14, 213, 132); button("Collect output", 7, 154, 213, 132);
        button("TIP", 11, 14, 159, 86); button("EDGE", 16, 107, 159, 86); button("HEEL", 17, 200, 159, 86);
        button("Insert log", 12, 14, 132, 272); button("Assemble weapon", 20, 14, 150, 132); button("Return parts", 21, 154, 150, 132);
        button("Gouge", 13, 14, 159, 86); button("Skew", 14, 107, 159, 86); button("Parting", 15, 200, 159, 86);
        // Eight profile segments each get a minus and plus pair: segment n uses ids 30+2n and
        // 31+2n (segment 3 gives 36 and 37, at x 116 and 133), lined up under that segment's bar.
        for (int seg=0;seg<8;seg++){ button("-", 30+seg*2, 14+seg*34, 276, 16); button("+", 31+seg*2, 31+seg*34, 276, 16); }
    }

    @Override protected void containerTick() {
        super.containerTick(); int mode = menu.v(0);
        // In lathe mode, Collect output moves down to row 224 beside Handle / shaft; in every
        // other mode it goes back to row 213.
        if (mode==5) buttons.get(7).setPosition(leftPos+154, topPos+224); else buttons.get(7).setPosition(leftPos+154, topPos+213);
        // Assembly widens Place head and Place handle to 132 each on row 185. Assemble is enabled
        // only when the menu has exactly three slots and the first two hold items.
        if (mode==4) { buttons.get(10).setPosition(leftPos+14, topPos+185); buttons.get(6).setPosition(leftPos+154, topPos+185); buttons.get(10).setWidth(132); buttons.get(6).setWidth(132); buttons.get(20).active = menu.slots.size()==3 && !menu.slots.get(0).getItem().isEmpty() && !menu.slots.get(1).getItem().isEmpty(); }
        // Show only the buttons that belong to the current station mode
        for (Map.Entry<Integer, Button> entry : buttons.entrySet()) {
            int id=entry.getKey(); Button b=entry.getValue();
            // Buttons share overlapping positions across modes, so this switch keeps them apart;
            // any unknown mode hides everything.
            b.visible = switch(mode) {
                case 0 -> (id<=2 || id==8 || id==9);
                case 1 -> (id==2||id==3||id==4||id==8||id==9);
                case 2 -> (id==2||id==5||id==7);
                case 3 -> (id==10||id==11||id==16||id==17||id==7);
                case 4 -> (id==10||id==6||id==20||id==21);
                case 5 -> (id==22||id==12||(id>=13&&id<=15)||id==7||id>=30);
                default -> false;
            };
        }
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        // Draws the outer 2-pixel frame, the dark panel and the title strip before calling super,
        // so widgets and contents appear on top.
        int x=leftPos,y=topPos; g.fill(x-2,y-2,x+302,y+328,0xff8e6844); g.fill(x,y,x+300,y+326,0xff171d24); g.fill(x+6,y+6,x+294,y+30,0xff303945); super.extractRenderState(g,mx,my,delta);
    }
    @Override public void extractContents(GuiGraphicsExtractor g, int mx, int my, float delta) {
        // Assembly returns early, so it skips the shared footer, the metal list and the profile
        // bars below.
        super.extractContents(g,mx,my,delta); int x=leftPos,y=topPos,mode=menu.v(0); String[] modes={"FORGE","SMITHING ANVIL","QUENCH","GRINDSTONE","ASSEMBLY","WOOD LATHE"};
        if (mode == 4) {
            g.text(font, "MIDEMEX / WEAPON ASSEMBLY", x + 14, y + 14, 0xffffc684);
            g.text(font, "HEAD", x + 38, y + 48, 0xffaab9c7); g.text(font, "HANDLE", x + 100, y + 48, 0xffaab9c7);
            g.text(font, "PREVIEW", x + 211, y + 48, 0xff83d6ad);
            g.text(font, "Load a ground head and a lathe-made handle.", x + 14, y + 108, 0xffd4dde7);
            g.text(font, "Your wood and handle profile carry over.", x + 14, y + 123, 0xffaab9c7);
            return;
        }
        // Math.min caps the mode index at the last name, WOOD LATHE.
        g.text(font, "MIDEMEX / "+modes[Math.min(5,mode)], x+14,y+14,0xffffc684);
        if (mode==3) {
            int cx = x + 170, cy = y + 68; g.fill(cx-29,cy-29,cx+29,cy+29,0xff68717b);
            // The wheel angle in radians grows 0.32 per game tick, and the partial tick delta
            // smooths motion between ticks; with no level loaded it stays at 0.
            double theta = (minecraft.level == null ? 0.0F : minecraft.level.getGameTime() + delta) * 0.32D;
            for (int i = 0; i < 8; i++) {
                // Eight spokes sit PI/4 (45 degrees) apart on a 21-pixel radius around the wheel
                // centre.
                double a = theta + Math.PI * i / 4D; int px = cx + (int)(Math.cos(a) * 21), py = cy + (int)(Math.sin(a) * 21);
                g.fill(px - 3, py - 3, px + 3, py + 3, 0xffc4cbd1);
            }
            ItemStack head = new ItemStack(ForgingMod.BLADE.get());
            // The blade's model is replaced with the quenched model for the family at index menu
            // value 6.
            head.set(DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath(ForgingMod.ID, "quenched_" + ForgingMod.FAMILIES[menu.v(6)]));
            g.pose().pushMatrix();
            g.pose().translate(x + 106, y + 62); g.pose().rotate(-1.15F); g.pose().scale(2.5F, 2.5F);
            g.fakeItem(head, 0, 0); g.pose().popMatrix();
        }
        if (mode==3) {
            g.text(font, ForgingMod.FAMILIES[menu.v(6)]+" pressed to wheel", x+14,y+34,0xffd4dde7);
            g.text(font,"Pass "+menu.v(10)+"/16 | Accurate "+menu.v(11),x+14,y+103,0xffd4dde7);
            // Picks the zone for the next pass. For example, pass 5 with family 1 gives (10+1)%3 =
            // 2, which is HEEL.
            int required = (menu.v(10) * 2 + menu.v(6)) % 3;
            g.text(font,menu.v(10) >= 16 ? "FINISHED - collect head" : "NEXT: "+new String[]{"TIP","EDGE","HEEL"}[required]+" during GREEN phase",x+14,y+118,0xff83d6ad);
            g.fill(x+14,y+85,x+286,y+95,0xff363f4b);
            int sx=x+150,sw=68; g.fill(sx,y+85,sx+sw,y+95,0xff377452);
            // Each cursor step is 68 pixels. Value 2 puts the cursor at x+175, inside the green
            // band x+150..218; value 1 gives x+107, outside it.
            int cursor=x+14+menu.v(9)*sw+25; g.fill(cursor,y+83,cursor+3,y+97,0xfffbe8b0);
        } else if (mode==5) {
            g.text(font,menu.v(8)>0?"LOG MOUNTED - turning "+(menu.v(26)==1?"shaft":"handle"):"Add a log from your inventory",x+14,y+38,0xffd4dde7);
            // Stage advances every four cuts: cuts 0-3 rough, 4-7 shape, 8-11 and above part.
            // Quality is clean/3 capped at 4, so 7 clean cuts give 2/4.
            int cuts = menu.v(12), clean = menu.v(13), stage = Math.min(2, cuts / 4); String[] tools={"ROUGHING GOUGE","SKEW CHISEL","PARTING TOOL"};
            for(int i=0;i<3;i++){int lx=x+14+i*93;g.fill(lx,y+53,lx+86,y+76,i==stage?0xff386451:0xff303945);g.centeredText(font,new String[]{"ROUGH","SHAPE","PART"}[i],lx+43,y+60,0xffe7ede8);}            g.text(font,"Cut "+cuts+"/12 | Clean "+clean+" | Quality "+Math.min(4,clean/3)+"/4",x+14,y+84,0xffd4dde7);
            g.fill(x+14,y+98,x+286,y+110,0xff363f4b); g.fill(x+150,y+98,x+218,y+110,0xff377452); int cursor=x+14+menu.v(9)*68+25; g.fill(cursor,y+96,cursor+3,y+112,0xfffbe8b0);
            g.text(font,cuts>=12?"FINISHED - Collect "+(menu.v(26)==1?"arrow shaft":"handle"):"Use "+tools[stage]+" while cursor is GREEN",x+14,y+117,0xff83d6ad);
            // Only the tool for the current stage can be clicked; at 12 cuts all three are
            // disabled.
            buttons.get(13).active=cuts<4; buttons.get(14).active=cuts>=4&&cuts<8; buttons.get(15).active=cuts>=8&&cuts<12;
        } else {
            g.text(font,"Weapon: "+ForgingMod.FAMILIES[Math.min(ForgingMod.FAMILIES.length-1,menu.v(6))]+" ["+(menu.v(6)+1)+"/"+ForgingMod.FAMILIES.length+"]",x+14,y+38,0xffd4dde7);
            // Fuel is divided by 20 to show seconds, since the game runs 20 ticks per second.
            g.text(font,mode==3?("Grinding bonus: +"+String.format(Locale.ROOT,"%.2f",3D*menu.v(11)/16D)+" damage"):("Heat "+menu.v(1)+" | Fuel "+(menu.v(2)/20)+"s | Water "+menu.v(7)+"/8"),x+14,y+53,0xffc8d4df);
            // Heat is clamped to 1100 and scaled across 272 pixels, so heat 550 fills 136 pixels.
            // The green band covers pixels 160-222, roughly heat 647-898.
            g.fill(x+14,y+68,x+286,y+80,0xff363f4b); int green=62,gs=160; g.fill(x+14+gs,y+68,x+14+gs+green,y+80,0xff285c43); g.fill(x+14,y+71,x+14+Math.min(1100,menu.v(1))*272/1100,y+77,0xffff783d);
            g.text(font,mode==3?("Grinding "+menu.v(10)+"/16 | Clean "+menu.v(11)):("Strikes "+menu.v(3)+"/24   Clean "+menu.v(4)+"   Flaws "+menu.v(5)),x+14,y+87,0xffd4dde7);
            // The timing bar has 40 units over 272 pixels (6.8 each). In forge modes the raw value
            // is the position and green spans units 12-26, that is pixels 81-176.
            int position=mode>=3?menu.v(9)*10+5:menu.v(9), greenStart=mode>=3?20:12, greenEnd=mode>=3?30:26;
            g.fill(x+14,y+102,x+286,y+113,0xff363f4b); g.fill(x+14+greenStart*272/40,y+102,x+14+greenEnd*272/40,y+113,0xff377452); int cursor=x+14+Math.min(39,position)*272/40; g.fill(cursor,y+100,cursor+3,y+115,0xfffbe8b0);
            // Strikes alternate sides: an even strike count asks for LEFT, an odd one for RIGHT.
            g.text(font,mode==3?"Grind while cursor is in green zone":(mode==4?"Ground head + lathe handle -> assemble":(menu.v(8)==2?"OUTPUT READY - collect / assemble":(menu.v(3)>=24?"SHAPED - tongs, reheat, then quench":"Next: "+(menu.v(3)%2==0?"LEFT":"RIGHT")+" | Hit during green zone"))),x+14,y+118,0xff83d6ad);
        }
        g.text(font,mode==5?("Output: "+(menu.v(26)==1?"Arrow shaft":"Weapon handle")+" | Tool edits profile."):("Metal: "+menu.v(16)+"q | Type needs "+menu.v(17)+"q | 4q = ingot"),x+14,y+245,0xff94a4b5);
        if(mode<=1){ String can = "Can make: "; int line = 0;
        // Lists each family whose metal cost fits the current metal. When adding the next name
        // would pass 270 pixels, the line is drawn and a new one starts 12 pixels lower.
        for(int i=0;i<ForgingMod.FAMILIES.length;i++) if(ForgingMod.METAL_COST[i]<=menu.v(16)) { String next = ForgingMod.FAMILIES[i] + " "; if (font.width(can + next) > 270) { g.text(font, can, x + 14, y + 276 + line * 12, 0xff83d6ad); can = ""; line++; } can += next; }
        g.text(font,can,x+14,y+276+line*12,0xff83d6ad); }
        // Each profile value r from menu values 18-25 draws a 30-pixel-wide bar centred at y+198
        // with half-height 2r, with its number printed under the segment's -/+ buttons.
        if(mode==5) for(int i=0;i<8;i++){int r=menu.v(18+i);g.fill(x+14+i*34,y+198-r*2,x+44+i*34,y+198+r*2,0xffb98653);g.text(font,""+r,x+25+i*34,y+302,0xffd4dde7);}
        g.text(font,mode==5?"Profile 1-5: edit each segment with -/+ below.":"Green = clean. Use correct tool and timing.",x+14,y+259,0xff94a4b5);
    }
    /**
     * Left empty so the default title and inventory labels are not drawn; the title is drawn in
     * extractContents.
     */
    @Override protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) { }

    @net.neoforged.fml.common.EventBusSubscriber(modid = ForgingMod.ID, value = net.neoforged.api.distmarker.Dist.CLIENT)
    public static class Registration {
        @net.neoforged.bus.api.SubscribeEvent
        public static void screens(net.neoforged.neoforge.client.event.RegisterMenuScreensEvent e) { e.register(ForgingMod.MENU.get(), (menu, inv, title) -> new WorkshopScreen(menu, inv, title)); }
    }
}
