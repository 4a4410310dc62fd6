/*
 * Registers cast armor: one mold per part, and for each metal in Metals.NAMES a helmet,
 * chestplate, leggings, boots and shield whose stats come from tables indexed by that metal's
 * position. The static block registers all of them when the class initialises, which calling init
 * triggers. part and cost map a mold stack to its part and COST entry. select moves a vat onto a
 * metal holding at least a given amount of liquid.
 */
package net.midemex.forging;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.neoforged.neoforge.registries.DeferredItem;

public class CastArmor {
    public static final String[] PARTS = {"helmet", "chestplate", "leggings", "boots", "shield"};
    /**
     * Aligned with PARTS by index: a chestplate mold costs 32.
     */
    public static final int[] COST = {20, 32, 28, 16, 24};
    public static final Map<String, DeferredItem<Item>> MOLDS = new LinkedHashMap<>();
    /**
     * Keyed by metal name, then by part name.
     */
    public static final Map<String, Map<String, DeferredItem<Item>>> GEAR = new LinkedHashMap<>();

    static {
        for (String p : PARTS) MOLDS.put(p, ForgingMod.ITEMS.registerSimpleItem(p + "_mold", v -> v.stacksTo(1)));
        for (int i = 0; i < Metals.NAMES.length; i++) {
            int index = i; String n = Metals.NAMES[i];
            LinkedHashMap<String, DeferredItem<Item>> map = new LinkedHashMap<>();
            GEAR.put(n, map);
            // The first four PARTS line up with the first four ArmorType values, helmet through
            // boots.
            for (int j = 0; j < 4; j++) { int part = j;
                map.put(PARTS[j], ForgingMod.ITEMS.registerItem(n + "_" + PARTS[j], Item::new, v -> v.humanoidArmor(material(index), ArmorType.values()[part])));
            }
            map.put("shield", ForgingMod.ITEMS.registerItem(n + "_shield", ShieldItem::new, v -> shield(v, index)));
        }
    }

    /**
     * Indexed by metal position in Metals.NAMES; DEFENSE rows list helmet, chestplate, leggings
     * and boots.
     */
    public static final int[] DURABILITY = {10,18,32,22,16,28,34,38};
    public static final int[][] DEFENSE = {{1,4,3,1},{2,5,4,2},{3,8,6,3},{2,6,5,2},{2,5,4,2},{3,7,6,3},{3,8,6,3},{3,8,6,3}};
    public static final float[] TOUGHNESS = {0,0,2,0,0,1,2,3};
    static ArmorMaterial material(int i) {
        String n = Metals.NAMES[i];
        // Body armor reuses the chestplate value. Index 7 gets enchantability 22 instead of 12,
        // indices 6 and up get 0.1 knockback resistance, and repairs use the tag named metal plus
        // _armor_repair.
        return new ArmorMaterial(DURABILITY[i], Map.of(ArmorType.HELMET, DEFENSE[i][0], ArmorType.CHESTPLATE, DEFENSE[i][1], ArmorType.LEGGINGS, DEFENSE[i][2], ArmorType.BOOTS, DEFENSE[i][3], ArmorType.BODY, DEFENSE[i][1]), i == 7 ? 22 : 12, SoundEvents.ARMOR_EQUIP_IRON, TOUGHNESS[i], i >= 6 ? 0.1F : 0, TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(ForgingMod.ID, n + "_armor_repair")), ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.fromNamespaceAndPath(ForgingMod.ID, n)));
    }
    static Item.Properties shield(Item.Properties p, int i) {
        // Durability is the armor multiplier times 24, so index 0 gives 240. The shield repairs
        // with that metal's ingot and fully blocks within a 90 degree arc, except damage types
        // tagged as bypassing shields.
        return p.durability(DURABILITY[i] * 24).enchantable(i == 7 ? 22 : 12).repairable(Metals.INGOTS.get(Metals.NAMES[i]).get()).delayedComponent(DataComponents.BLOCKS_ATTACKS, provider -> new BlocksAttacks(0.25F, 1, List.of(new BlocksAttacks.DamageReduction(90, Optional.empty(), 0, 1)), new BlocksAttacks.ItemDamageFunction(3, 1, 1), Optional.of(provider.lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DamageTypeTags.BYPASSES_SHIELD)), Optional.of(SoundEvents.SHIELD_BLOCK), Optional.of(SoundEvents.SHIELD_BREAK))).equippableUnswappable(EquipmentSlot.OFFHAND).component(DataComponents.BREAK_SOUND, SoundEvents.SHIELD_BREAK);
    }

    public static String part(ItemStack mold) {
        // Returns null for a stack that is not a mold, and cost turns that into 0.
        for (Map.Entry<String, DeferredItem<Item>> e : MOLDS.entrySet()) if (mold.is(e.getValue().get())) return e.getKey();
        return null;
    }

    public static int cost(ItemStack mold) {
        String p = part(mold);
        return p == null ? 0 : COST[Arrays.asList(PARTS).indexOf(p)];
    }

    // Switches the vat to a stored metal with enough liquid, parking the current one in reserves.
    public static boolean select(VatEntity v, int amount) {
        // Keeps the current metal if it has gear and enough liquid; otherwise takes the first
        // metal in NAMES order whose reserve covers amount. For example, 10 liquid of metal A, a
        // need of 24 and 30 of B in reserve park the 10 as A and leave the vat on B with 30.
        if (GEAR.containsKey(v.metal) && v.liquid >= amount) return true;
        for (String n : Metals.NAMES) if (v.reserves.getOrDefault(n, 0) >= amount) {
            if (v.liquid > 0) v.reserves.put(v.metal, v.liquid);
            v.metal = n; v.liquid = v.reserves.remove(n); v.update(); return true;
        }
        return false;
    }

    /**
     * Calling this loads the class, which runs the static registration block.
     */
    public static void init() {}
}
