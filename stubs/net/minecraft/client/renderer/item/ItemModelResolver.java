// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.client.renderer.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    /** Model: the stack's ITEM_MODEL component, else the item's id; an empty stack clears the state. */
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, Level level, ItemOwner owner, int seed) {
        state.displayContext = context;
        state.stack = stack.copy();
        Identifier model = stack.isEmpty() ? null : stack.get(DataComponents.ITEM_MODEL);
        state.model = stack.isEmpty() ? null : model != null ? model : BuiltInRegistries.ITEM.getKey(stack.getItem());
    }
}
