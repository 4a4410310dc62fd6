// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlotGroup;

public enum ArmorType {
    HELMET(11, "helmet", EquipmentSlotGroup.HEAD), CHESTPLATE(16, "chestplate", EquipmentSlotGroup.CHEST),
    LEGGINGS(15, "leggings", EquipmentSlotGroup.LEGS), BOOTS(13, "boots", EquipmentSlotGroup.FEET), BODY(16, "body", EquipmentSlotGroup.BODY);
    private final int unit; private final String name; private final EquipmentSlotGroup slot;
    ArmorType(int unit, String name, EquipmentSlotGroup slot) { this.unit = unit; this.name = name; this.slot = slot; }
    public int getDurability(int base) { return unit * base; }
    public String getName() { return name; }
    public EquipmentSlotGroup getSlotGroup() { return slot; }
}
