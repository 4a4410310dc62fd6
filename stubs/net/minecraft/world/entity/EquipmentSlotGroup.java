// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    ANY, MAINHAND, OFFHAND, HAND, FEET, LEGS, CHEST, HEAD, ARMOR, BODY;

    /** Whether modifiers of this group apply when the item sits in the given group's slot. */
    public boolean test(EquipmentSlotGroup slot) {
        return this == ANY || this == slot || this == HAND && (slot == MAINHAND || slot == OFFHAND);
    }
}
