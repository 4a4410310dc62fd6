/*
 * Builds the tooltip for forged items from workpiece data read through Work. Each section is added
 * separately, so one stack can show several of them, for example a loaded pair of tongs with its
 * stats.
 */
package net.midemex.forging;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public class SmithItem extends Item {
    public SmithItem(Properties p) { super(p); }

    @Override
    public void appendHoverText(ItemStack s, TooltipContext context, TooltipDisplay display, Consumer<Component> c, TooltipFlag f) {
        // The tongs text changes with whether Work.loaded reports a gripped workpiece.
        if (s.is(ForgingMod.TONGS.get())) { c.accept(Component.literal(Work.loaded(s)? "Holding hot metal. Use on forge/anvil/barrel." : "Use on forge or anvil to grip one workpiece.")); }
        // Strikes are shown out of 24, and Work.family and Work.quality are used directly as
        // indexes into FAMILIES and TIERS.
        if (Work.loaded(s)||s.is(ForgingMod.BLANK.get())||s.is(ForgingMod.BLADE.get())) { c.accept(Component.literal("Strikes: "+Work.value(s,"strikes")+"/24 | Good: "+Work.value(s,"good")+" | Flaws: "+Work.value(s,"flaws"))); c.accept(Component.literal("Type: "+ForgingMod.FAMILIES[Work.family(s)]+" | Metal: "+Work.units(s)+"q | Potential: "+ForgingMod.TIERS[Work.quality(s)])); }
        if (s.is(ForgingMod.BLADE.get())) c.accept(Component.literal("Grinding: "+Work.value(s,"grinds")+"/16 | Clean: "+Work.value(s,"grind_good")));
        // The wood key is checked first, and "oak" is used only if the stored value cannot be read
        // as a string.
        if (Work.data(s).contains("wood")) c.accept(Component.literal("Handle wood: "+Work.data(s).getStringOr("wood","oak")+" | Custom 8-segment profile"));
        if (ForgingMod.isSword(s)) c.accept(Component.literal("Hand-forged. No repair or vanilla anvil use. Breaks permanently."));
    }
}
