// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

/** A player: 36-slot inventory (main hand = selected slot), off hand, creative flag, cooldowns, overlay messages, open menu. */
public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private ItemStack offhand = ItemStack.EMPTY;
    private boolean creative;
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** Every overlay message sent to this player, oldest first. */
    public final List<Component> overlayMessages = new ArrayList<>();
    public AbstractContainerMenu containerMenu;
    private int containerCounter;
    /** The host's flows for this player (use on block, use / release item, break). */
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public Player(Level level) { super(EntityType.PLAYER, level); }

    public Inventory getInventory() { return inventory; }
    @Override public float getEyeHeight() { return 1.62F; }
    @Override public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : offhand; }
    @Override public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.getSelectedSlot(), stack); else offhand = stack;
    }

    public boolean isCreative() { return creative; }
    public void setCreative(boolean creative) { this.creative = creative; }
    public boolean hasInfiniteMaterials() { return creative; }
    public ItemCooldowns getCooldowns() { return cooldowns; }

    public void sendOverlayMessage(Component message) { overlayMessages.add(message); }
    /** Text of the latest overlay message, or null. */
    public String lastMessage() { return overlayMessages.isEmpty() ? null : overlayMessages.getLast().getString(); }

    /** Contract 5: server menu with a new container id; a loaded client opens its own copy and screen. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        Minecraft mc = Minecraft.getInstance();
        if (mc != null) mc.openMenuScreen(menu, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    /** Spawns an item entity at the player; null for an empty stack. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        ItemEntity e = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack.copy());
        level().addFreshEntity(e);
        return e;
    }

    /** Attack damage: 1 plus the main-hand item's attack modifiers. */
    public float getAttackDamage() {
        return (float) getMainHandItem().getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
            .compute(Attributes.ATTACK_DAMAGE, Attributes.ATTACK_DAMAGE.defaultValue(), EquipmentSlotGroup.MAINHAND);
    }
    public void attack(Entity target) {
        if (target.isAlive()) target.hurtOrSimulate(damageSources().playerAttack(this), getAttackDamage());
    }

    @Override public void tick() {
        super.tick();
        cooldowns.tick();
        if (containerMenu != null && containerMenu.stillValid(this)) containerMenu.broadcastChanges();
    }
}
