// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** Item, count and the full component map (starting as a copy of the item's defaults). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, new LinkedHashMap<>());
    /** Item id, count and every component (values kept as-is: they are immutable); empty saves as an empty tag. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(ItemStack::encode, ItemStack::decode);
    /**
     * Encoding rejects only empty stacks and decoding never fails, unlike the game's codec, which
     * also range-checks the count and errors on an unknown item id.
     */
    public static final Codec<ItemStack> CODEC = Codec.of(s -> { if (s.isEmpty()) throw new IllegalStateException("Empty stack"); return encode(s); }, ItemStack::decode);
    private final Item item;
    private int count;
    final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this(item == null ? null : item.asItem(), count, item == null ? new LinkedHashMap<>() : new LinkedHashMap<>(item.asItem().components)); }
    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) { this.item = item; this.count = count; this.components = components; }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public ItemStack split(int n) { int k = Math.min(n, getCount()); ItemStack out = copyWithCount(k); shrink(k); return out; }
    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components)); }
    public ItemStack copyWithCount(int n) { if (isEmpty()) return EMPTY; ItemStack s = copy(); s.setCount(n); return s; }
    public ItemStack copyAndClear() { ItemStack s = copy(); setCount(0); return s; }

    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return tag.contains(getItem()); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { T v = get(type); return v != null ? v : fallback; }
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }
    /** Setting null removes the component. Writes to the shared EMPTY stack are ignored. */
    public <T> T set(DataComponentType<T> type, T value) {
        if (this == EMPTY) return null;
        @SuppressWarnings("unchecked") T old = (T) (value == null ? components.remove(type) : components.put(type, value));
        return old;
    }
    public <T> T remove(DataComponentType<? extends T> type) { if (this == EMPTY) return null; @SuppressWarnings("unchecked") T old = (T) components.remove(type); return old; }

    /**
     * A stack with no max stack size component counts 64 here; the game falls back to 1.
     */
    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 64); }
    public boolean isStackable() { return getMaxStackSize() > 1 && !isDamageableItem(); }
    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }
    public int getDamageValue() { return Math.max(0, Math.min(getMaxDamage(), getOrDefault(DataComponents.DAMAGE, 0))); }
    public void setDamageValue(int d) { set(DataComponents.DAMAGE, Math.max(0, d)); }
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE); }
    /** Wears the stack; it breaks (count - 1) at max damage. Creative players take no wear. */
    public void hurtAndBreak(int amount, LivingEntity entity, InteractionHand hand) {
        // Enchantments such as Unbreaking never reduce the wear here, and breaking plays no sound
        // or break effect, unlike the game.
        if (!isDamageableItem() || entity instanceof Player p && p.hasInfiniteMaterials()) return;
        int d = getDamageValue() + amount;
        setDamageValue(d);
        if (d >= getMaxDamage()) { shrink(1); setDamageValue(0); }
    }

    public ItemStackTemplate getCraftingRemainder() { return isEmpty() || item.craftingRemainder == null ? null : new ItemStackTemplate(item.craftingRemainder, 1); }

    public Component getHoverName() { Component c = get(DataComponents.CUSTOM_NAME); return c != null ? c : getItem().getName(this); }
    /** Name line, then the item's appendHoverText lines. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        // Only the name and the item's own lines appear; the game also adds lines such as
        // enchantments and attribute modifiers.
        if (!isEmpty()) item.appendHoverText(this, context, TooltipDisplay.DEFAULT, lines::add, flag);
        return lines;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }
    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }
    public boolean releaseUsing(Level level, LivingEntity entity, int timeLeft) { return getItem().releaseUsing(this, level, entity, timeLeft); }

    static Tag encode(ItemStack s) {
        CompoundTag t = new CompoundTag();
        if (s.isEmpty()) return t;
        Identifier id = BuiltInRegistries.ITEM.getKey(s.item);
        if (id == null) throw new IllegalStateException("Unregistered item " + s.item);
        t.putString("id", id.toString()); t.putInt("count", s.count);
        // The whole component map is stored, defaults included; the game saves only the changes
        // from the item's defaults.
        t.put("components", new ComponentsTag(new LinkedHashMap<>(s.components)));
        return t;
    }
    static ItemStack decode(Tag tag) {
        if (!(tag instanceof CompoundTag t) || !t.contains("id")) return EMPTY;
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(t.getStringOr("id", "")));
        if (item == null) return EMPTY;
        ItemStack s = new ItemStack(item, t.getIntOr("count", 1));
        if (t.get("components") instanceof ComponentsTag c) { s.components.clear(); s.components.putAll(c.map); }
        return s;
    }
    /** Tag wrapper holding a stack's component map. */
    record ComponentsTag(Map<DataComponentType<?>, Object> map) implements Tag {
        @Override public Tag copy() { return new ComponentsTag(new LinkedHashMap<>(map)); }
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }
    public static boolean matches(ItemStack a, ItemStack b) { return a.getCount() == b.getCount() && isSameItemSameComponents(a, b); }

    @Override public String toString() { return getCount() + " " + getItem() + (components.containsKey(DataComponents.CUSTOM_DATA) ? " " + components.get(DataComponents.CUSTOM_DATA) : ""); }
}
