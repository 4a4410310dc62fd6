// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component title; private final Supplier<ItemStack> icon; private final DisplayItemsGenerator generator;
    private List<ItemStack> items;

    CreativeModeTab(Builder b) { title = b.title; icon = b.icon; generator = b.generator; }

    public static Builder builder() { return new Builder(); }
    public Component getDisplayName() { return title; }

    /** Runs the displayItems generator. */
    public void buildContents(ItemDisplayParameters params) {
        List<ItemStack> out = new ArrayList<>();
        if (generator != null) generator.accept(params, new Output() {
            // Every stack is kept, duplicates included, with no feature check. The game's output
            // rejects a stack added twice.
            public void accept(ItemStack stack) { out.add(stack); }
        });
        items = out;
    }
    public Collection<ItemStack> getDisplayItems() {
        // The tab builds its items on first read, with default flags and no permissions. The game
        // returns an empty collection until buildContents runs.
        if (items == null) buildContents(new ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, false));
        return items;
    }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions) {}

    public interface Output {
        void accept(ItemStack stack);
        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator { void accept(ItemDisplayParameters params, Output output); }

    public static class Builder {
        Component title; Supplier<ItemStack> icon; DisplayItemsGenerator generator;
        public Builder title(Component t) { title = t; return this; }
        public Builder icon(Supplier<ItemStack> s) { icon = s; return this; }
        public Builder displayItems(DisplayItemsGenerator g) { generator = g; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
}
