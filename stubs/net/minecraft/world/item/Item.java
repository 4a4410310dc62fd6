// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** Block to its item, filled by BlockItem; Block.asItem() reads it. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    final Map<DataComponentType<?>, Object> components;
    final ResourceKey<Item> key;
    final Item craftingRemainder;
    public final boolean canCombineRepair;

    public Item(Properties p) {
        components = new LinkedHashMap<>(p.components);
        key = p.id;
        craftingRemainder = p.craftingRemainder;
        canCombineRepair = p.canCombineRepair;
    }

    @Override public Item asItem() { return this; }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }
    public Component getName(ItemStack stack) {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        // This gives a literal registry path, where the game gives a translatable name from the
        // description id.
        return Component.literal(id != null ? id.getPath() : key != null ? key.identifier().getPath() : "item");
    }

    /**
     * This always returns PASS here. The game's use also starts eating or drinking for a
     * consumable component and swaps equippable items.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    /** NeoForge: true lets a sneaking player holding this item still use the block. */
    public boolean doesSneakBypassUse(ItemStack stack, net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos, Player player) { return false; }
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 0; }
    public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.NONE; }
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) { return false; }
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> out, TooltipFlag flag) { }

    @Override public String toString() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id != null ? id.toString() : super.toString();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() { };
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        /** Components that need registry access; kept unresolved. */
        public final Map<DataComponentType<?>, Function<HolderLookup.Provider, ?>> delayed = new LinkedHashMap<>();
        ResourceKey<Item> id;
        Item craftingRemainder;
        boolean canCombineRepair = true;

        /**
         * By default only a max stack size of 64 and common rarity are set. The game's properties
         * start with a larger set of common components.
         */
        public Properties() { components.put(DataComponents.MAX_STACK_SIZE, 64); components.put(DataComponents.RARITY, Rarity.COMMON); }

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }
        public <T> Properties delayedComponent(DataComponentType<T> type, Function<HolderLookup.Provider, T> f) { delayed.put(type, f); return this; }
        public Properties stacksTo(int n) { return component(DataComponents.MAX_STACK_SIZE, n); }
        public Properties durability(int n) { component(DataComponents.MAX_DAMAGE, n); component(DataComponents.DAMAGE, 0); return stacksTo(1); }
        public Properties fireResistant() { return component(DataComponents.FIRE_RESISTANT, true); }
        public Properties rarity(Rarity r) { return component(DataComponents.RARITY, r); }
        public Properties enchantable(int value) { return component(DataComponents.ENCHANTABLE, value); }
        public Properties repairable(Item item) { return component(DataComponents.REPAIRABLE, item); }
        public Properties setNoCombineRepair() { canCombineRepair = false; return this; }
        public Properties craftRemainder(Item item) { craftingRemainder = item; return this; }
        /**
         * This ignores the slot and adds nothing, while the game adds an equippable component.
         */
        public Properties equippableUnswappable(EquipmentSlot slot) { return this; }

        public Properties sword(ToolMaterial m, float attackDamage, float attackSpeed) { return weapon(m, attackDamage, attackSpeed); }
        public Properties axe(ToolMaterial m, float attackDamage, float attackSpeed) { return weapon(m, attackDamage, attackSpeed); }
        Properties weapon(ToolMaterial m, float attackDamage, float attackSpeed) {
            // Only durability, enchantability and attack modifiers are set here. The game also
            // adds a tool component and repair items. Damage includes the material bonus, so 3 + 2
            // gives a +5 main-hand modifier.
            durability(m.durability()).enchantable(m.enchantmentValue());
            return component(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY
                .withModifierAdded(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID, attackDamage + m.attackDamageBonus(), AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .withModifierAdded(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID, attackSpeed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND));
        }
        public Properties humanoidArmor(ArmorMaterial m, ArmorType type) {
            // This adds no knockback-resistance modifier and no equippable component, both of
            // which the game adds.
            durability(type.getDurability(m.durability())).enchantable(m.enchantmentValue());
            return component(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY
                .withModifierAdded(Attributes.ARMOR, new AttributeModifier(Identifier.withDefaultNamespace("armor." + type.getName()), m.defense().getOrDefault(type, 0), AttributeModifier.Operation.ADD_VALUE), type.getSlotGroup())
                .withModifierAdded(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(Identifier.withDefaultNamespace("armor." + type.getName()), m.toughness(), AttributeModifier.Operation.ADD_VALUE), type.getSlotGroup()));
        }
    }

    public static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    public static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");
}
