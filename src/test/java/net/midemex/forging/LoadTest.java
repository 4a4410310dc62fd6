/*
 * Loads the mod once and pins how many entries it adds to each built-in registry: blocks, items,
 * block entity types, menus, entity types and creative tabs, plus the number of event subscribers.
 * A change in any of these counts fails the test until the expected numbers are updated.
 */
package net.midemex.forging;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.fml.loading.StandInLoader;
import org.junit.jupiter.api.Test;

/** J1: the loader loads the mod and registers everything it declares. */
class LoadTest {
    @Test
    void loaderRegistersTheModsEntries() throws Exception {
        StandInLoader.load(true);
        assertEquals(33, StandInLoader.count(BuiltInRegistries.BLOCK));
        assertEquals(217, StandInLoader.count(BuiltInRegistries.ITEM));
        assertEquals(7, StandInLoader.count(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(3, StandInLoader.count(BuiltInRegistries.MENU));
        assertEquals(1, StandInLoader.count(BuiltInRegistries.ENTITY_TYPE));
        // The tab is fetched before its count is checked. Its display list holds 209 entries
        // against 217 registered items, so some items are left out of the tab. The last check ties
        // the fetched tab to the instance that ForgingMod.TAB holds.
        CreativeModeTab tab = StandInLoader.mine(BuiltInRegistries.CREATIVE_MODE_TAB).get(0);
        assertEquals(1, StandInLoader.count(BuiltInRegistries.CREATIVE_MODE_TAB));
        assertEquals(209, tab.getDisplayItems().size());
        assertEquals(12, StandInLoader.SUBSCRIBERS.size());
        assertSame(ForgingMod.TAB.get(), tab);
    }
}
