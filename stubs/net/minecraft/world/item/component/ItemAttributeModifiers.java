// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());
    public record Entry(Attribute attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {}

    /** Replaces a modifier with the same id on the same attribute. */
    public ItemAttributeModifiers withModifierAdded(Attribute attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : modifiers) if (!(e.attribute == attribute && e.modifier.id().equals(modifier.id()))) list.add(e);
        list.add(new Entry(attribute, modifier, slot));
        return new ItemAttributeModifiers(List.copyOf(list));
    }

    /** Value of the attribute from a base value, counting modifiers active in the given slot group. */
    public double compute(Attribute attribute, double base, EquipmentSlotGroup slot) {
        double v = base;
        for (Entry e : modifiers) if (e.attribute == attribute && e.slot.test(slot) && e.modifier.operation() == AttributeModifier.Operation.ADD_VALUE) v += e.modifier.amount();
        double total = v;
        for (Entry e : modifiers) if (e.attribute == attribute && e.slot.test(slot) && e.modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) total += v * e.modifier.amount();
        for (Entry e : modifiers) if (e.attribute == attribute && e.slot.test(slot) && e.modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) total *= 1 + e.modifier.amount();
        return total;
    }
}
