/*
 * Tests the metallurgy furnace with its cradle and crucible, the crucible's menu and screen, and
 * the two-cell smelting table on a Host world. rig places a furnace at F and a crucible at C east
 * of it; hot adds one coal and waits 400 ticks. Helpers press screen buttons by label, send menu
 * button ids through the client game mode, and list dropped items as sorted strings. The
 * assertions then compare replies, crucible fields, block states and drops.
 */
package net.midemex.forging;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.Test;

/** J9 furnace and cradle, J10 crucible with its metal menu and screen, J11 smelting table. */
class FurnaceCrucibleTest {
    /**
     * C is the cell east of F, where rig puts the crucible.
     */
    static final BlockPos F = new BlockPos(0, 1, 0), C = F.relative(Direction.EAST);
    final Host h = new Host();

    private CrucibleEntity rig() { h.place(ForgingMod.FURNACE_ITEM.get(), F); h.use(C, new ItemStack(ForgingMod.CRUCIBLE_ITEM.get())); return (CrucibleEntity) h.level.getBlockEntity(C); }
    private CrucibleEntity hot() { CrucibleEntity c = rig(); h.use(F, new ItemStack(Items.COAL)); h.tick(400); return c; }
    private String use(BlockPos p, ItemLike i, int n) { h.use(p, new ItemStack(i, n)); return h.msg(); }
    /**
     * Presses the first rendered widget whose label matches; get throws if the screen has no such
     * button.
     */
    private String press(String label) { Minecraft.getInstance().screen.renderables.stream().filter(b -> b.message.getString().equals(label)).findFirst().get().press(); return h.msg(); }
    /**
     * Sends a menu button id for the open container and returns the reply.
     */
    private String click(int id) { Minecraft.getInstance().gameMode.handleInventoryButtonClick(h.player.containerMenu.containerId, id); return h.msg(); }
    /**
     * Sorting the item strings makes drop lists comparable whatever order they spawned in.
     */
    private String drops() { return h.level.entities.stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem().toString()).sorted().toList().toString(); }
    private static ItemLike tin() { return Metals.INGOTS.get("tin").get(); }

    @Test
    void furnaceHeatsBlanksAndPairsWithCrucibleOnCradle() {
        BlockPos at = F.relative(Direction.SOUTH);
        // At yaw 90 the furnace sets its cradle in the cell south of it, facing east.
        h.player.setYRot(90);
        h.place(ForgingMod.FURNACE_ITEM.get(), F);
        assertEquals(ForgingMod.CRADLE.get().defaultBlockState().setValue(FacingBlock.FACING, Direction.EAST), h.level.getBlockState(at));
        h.player.setYRot(0);
        FurnaceEntity f = (FurnaceEntity) h.level.getBlockEntity(F);
        h.use(F, new ItemStack(Items.COAL, 3));
        h.use(F, new ItemStack(Metals.HALVES.get("tin").get()));
        h.tick(10);
        assertEquals(40, f.heat);
        // Three coal and a tin half reach 40 heat in 10 ticks; the half counts as 2 metal units.
        assertEquals("{metal_units:2,material:tin,family:1,heat:40,heat_time:10}", Work.data(f.project).toString());
        ItemStack tongs = new ItemStack(ForgingMod.TONGS.get());
        h.use(F, tongs);
        assertTrue(Work.loaded(tongs) && f.project.isEmpty());
        h.use(F, tongs);
        // The first tongs click lifts the project out, and the second puts it back as a blade
        // blank.
        assertTrue(!Work.loaded(tongs) && f.project.is(ForgingMod.BLANK.get()));
        h.use(at, new ItemStack(ForgingMod.CRUCIBLE_ITEM.get()));
        // The crucible replaces the cradle and takes over its east facing.
        assertEquals(Direction.EAST, h.level.getBlockState(at).getValue(CrucibleBlock.FACING));
        h.tick(1);
        CrucibleEntity c = (CrucibleEntity) h.level.getBlockEntity(at);
        assertEquals(42, c.heat);
        // One tick later the crucible reads 42 heat and shows the same fuel value as its furnace.
        assertEquals(f.fuel, c.fuel);
        h.player.gameMode.destroyBlock(at);
        // Breaking the crucible leaves the cradle in place, and breaking the furnace removes the
        // cradle as well; the blank and 2 coal drop.
        assertTrue(h.level.getBlockState(at).is(ForgingMod.CRADLE.get()));
        h.player.gameMode.destroyBlock(F);
        assertTrue(h.level.getBlockState(at).isAir());
        assertTrue(drops().matches("\\[1 midemex_forging:blade_blank \\{metal_units:2,material:tin.*, 2 minecraft:coal]"));
    }

    @Test
    void furnaceHeatLimitsPlacementAndFuelStore() {
        FurnaceEntity f = rig().furnace();
        h.use(F, new ItemStack(Items.COAL));
        h.tick(600);
        assertEquals(1200, f.heat);
        h.tick(1010);
        // One coal takes the furnace to 1200 by tick 600, and 1010 ticks later it reads 1190.
        assertEquals(1190, f.heat);
        for (int i = 0; i < 16; i++) h.use(F, new ItemStack(Items.OAK_LOG, 64));
        ItemStack more = new ItemStack(Items.OAK_LOG);
        h.use(F, more);
        // 16 stacks of 64 logs fill the fuel store, so a further log is left in the stack.
        assertEquals(1, more.getCount());
        BlockPos g = new BlockPos(4, 1, 0);
        h.level.setBlock(g.relative(Direction.EAST), Blocks.STONE.defaultBlockState(), 3);
        // With the cell east of g blocked, no furnace is placed.
        assertTrue(h.place(ForgingMod.FURNACE_ITEM.get(), g).isAir());
        h.level.setBlock(g, ForgingMod.VAT_TABLE.get().defaultBlockState(), 3);
        h.place(ForgingMod.FURNACE_ITEM.get(), g.above());
        // A furnace placed on a vat table puts no cradle in the cell east of it.
        assertTrue(h.level.getBlockState(g.above().relative(Direction.EAST)).isAir());
    }

    @Test
    void crucibleMeltsPoursAndCollectsThroughTheScreen() {
        CrucibleEntity c = rig();
        assertEquals("Ingredients added. Melts automatically when hot and recipe is valid.", use(C, Items.COPPER_INGOT, 2));
        h.level.getCapability(Capabilities.Item.BLOCK, C, Direction.UP).insert(new ItemStack(Items.COPPER_INGOT));
        h.level.addFreshEntity(new ItemEntity(h.level, 1.5, 1.8, .5, new ItemStack(tin())));
        h.use(F, new ItemStack(Items.COAL));
        h.tick(10);
        // Ingredients enter three ways: by use, through the item capability from above, and as an
        // item entity dropped onto the crucible. After 10 ticks they total 3 copper and 1 tin.
        assertEquals(Map.of("copper", 3, "tin", 1), c.inputs);
        h.tick(410);
        assertEquals(16, c.liquid);
        // 3 copper and 1 tin melt into 16 bronze.
        assertEquals("bronze", c.metal);
        assertEquals("Mold installed below crucible. Click empty mold to remove.", use(C, Metals.FULL_MOLD.get(), 1));
        h.use(C, ItemStack.EMPTY);
        // The screen opens with an empty-handed use, and Pour fills the full mold with 4 of the 16
        // units.
        assertEquals("Pouring. Casting cools for 6 seconds before collection.", press("Pour"));
        h.tick(119);
        assertTrue(c.cooled.getItem(0).isEmpty());
        // The casting appears at tick 120, matching the 6 seconds of cooling at 20 ticks a second.
        h.tick(1);
        var texts = Minecraft.getInstance().screen.frame(0).texts.stream().map(t -> t.text()).toList();
        // The screen lines show the recipe's needs against empty inputs and 12 units of bronze
        // left after the 4-unit mold.
        for (String s : new String[] {"Casting ready - collect", "Preferred: BRONZE", "copper: 0 / 3", "tin: 0 / 1", "Active liquid: 12q bronze", "Mold: 4q | Output: ready"})
            assertTrue(texts.contains(s), s);
        assertTrue(texts.stream().anyMatch(t -> t.matches("Heat 1\\d{3} / 800 \\| Fuel \\d+s")));
        press("Collect");
        press("Remove mold");
        assertEquals(1, h.player.getInventory().countItem(Metals.INGOTS.get("bronze").get()));
        assertEquals(1, h.player.getInventory().countItem(Metals.FULL_MOLD.get()));
        press(">");
        press("Table style");
        assertEquals(5, c.recipe);
        // The buttons here set recipe 5 on the crucible and STYLE 1 on the furnace's block state.
        assertEquals(1, h.level.getBlockState(F).getValue(CrucibleBlock.STYLE));
    }

    @Test
    void recipeChoiceReservesAndInputCap() {
        CrucibleEntity c = hot();
        c.inputs.putAll(Map.of("iron", 4, "carbon", 1, "copper", 3, "tin", 1));
        c.recipe = 4;
        c.autoMelt();
        // Recipe 4 melts 4 iron and 1 carbon into 16 steel first. On the next call, bronze melts,
        // and the unpoured steel moves to reserves.
        assertEquals("steel 16", c.metal + " " + c.liquid);
        c.autoMelt();
        assertEquals("bronze 16 {steel=16}", c.metal + " " + c.liquid + " " + c.reserves);
        c.inputs.putAll(Map.of("bronze", 2, "gold", 1, "nickel", 1, "copper", 5, "tin", 1));
        c.recipe = 6;
        c.autoMelt();
        // Recipe 6 melts orichalcum; the following calls give 32 bronze, then 4 copper with 1
        // copper input left over.
        assertEquals("orichalcum 16", c.metal + " " + c.liquid);
        c.autoMelt();
        assertEquals("bronze 32", c.metal + " " + c.liquid);
        c.autoMelt();
        assertEquals("copper 4 1", c.metal + " " + c.liquid + " " + c.inputs.get("copper"));
        c.inputs.put("carbon", 1);
        c.inputs.remove("copper");
        // With carbon present but no copper, there is nothing to melt, and autoMelt returns false.
        assertFalse(c.autoMelt());
        c.inputs.put("iron", 4094);
        assertEquals("Carbon ingredient added. Fuel by clicking the furnace itself.", use(C, Items.COAL, 1));
        // With iron near the cap, one coal is still accepted as carbon, but a copper ingot is
        // refused.
        assertEquals("Ingredient capacity reached.", use(C, Items.COPPER_INGOT, 1));
        ItemStack block = new ItemStack(Items.IRON_BLOCK);
        c.inputs.put("iron", 4087);
        h.use(C, block);
        // At 4087 iron an iron block is refused whole, so the stack keeps its count.
        assertEquals(1, block.getCount());
        c.inputs.put("iron", 4050);
        ItemStack tins = new ItemStack(tin(), 64);
        h.use(C, tins);
        // At 4050 iron, 44 of the 64 tin ingots are taken and 20 stay in the stack.
        assertEquals("44 20", c.inputs.get("tin") + " " + tins.getCount());
    }

    @Test
    void meltWaitsForQuietAndMeltButtonRefuses() {
        CrucibleEntity c = rig();
        h.use(C, ItemStack.EMPTY);
        // Menu button 2 tells the player to heat up when the crucible is cold.
        assertEquals("Heat to 800+. Right-click fuel directly on the furnace.", click(2));
        h.use(F, new ItemStack(Items.COAL));
        h.tick(400);
        h.use(C, new ItemStack(Items.COPPER_INGOT, 3));
        use(C, tin(), 1);
        h.tick(59);
        assertEquals(0, c.liquid);
        h.tick(1);
        // Melting waits until the inputs have been left alone for 60 ticks: at 59 ticks the liquid
        // is still 0, and at 60 ticks 16 bronze appears.
        assertEquals(16, c.liquid);
        // While liquid remains, a new batch is refused.
        assertEquals("Cast current liquid before mixing a new batch.", click(2));
        c.liquid = 0;
        c.inputs.put("copper", 3);
        assertEquals("Missing tin: need 1", click(2));
        c.inputs.put("tin", 1);
        c.reserves.put("bronze", 5);
        click(2);
        // A manual melt folds reserves of the same metal into the liquid: 16 new bronze plus 5
        // reserved gives 21, and the reserves are cleared.
        assertEquals("bronze 21 0 {}", c.metal + " " + c.liquid + " " + c.inputs.get("copper") + " " + c.reserves);
        h.player.gameMode.destroyBlock(F);
        // Without a furnace, button 2 points the player to the cradle.
        assertEquals("Place crucible in the brick cradle to the left of the furnace.", click(2));
    }

    @Test
    void moldsAndPourRefusals() {
        CrucibleEntity c = hot();
        h.use(C, ItemStack.EMPTY);
        // Pour needs liquid first and a mold second, and block molds are sent to the separate mold
        // table.
        assertEquals("No liquid yet: add ingredients, fuel the furnace and heat to 800. Melting is automatic.", press("Pour"));
        c.metal = "bronze";
        c.liquid = 3;
        assertEquals("Install a mold before pouring.", press("Pour"));
        assertEquals("Use a separate mold table for full block molds.", use(C, Metals.BLOCK_MOLD.get(), 1));
        h.player.getInventory().setItem(5, new ItemStack(Metals.BLOCK_MOLD.get()));
        // Install mold needs the mold in the inventory, and the block mold in slot 5 does not
        // count.
        assertEquals("Required fuel/input/mold not in inventory.", press("Install mold"));
        h.player.getInventory().setItem(6, new ItemStack(Metals.HALF_MOLD.get()));
        press("Install mold");
        assertEquals(2, c.moldSize);
        press("Pour");
        // The half mold holds 2, so pouring 3 units leaves 1.
        assertEquals(1, c.liquid);
        assertTrue(c.output.is(Metals.HALVES.get("bronze").get()));
        assertEquals("Wait for pouring/cooling, then collect casting first.", press("Pour"));
        assertEquals("Casting is still cooling: 6 seconds.", press("Collect"));
        assertEquals("Collect casting before removing mold.", press("Remove mold"));
        // While a casting is pouring or cooling, pouring, collecting, and removing or replacing
        // the mold are all refused.
        assertEquals("Collect casting before replacing mold.", use(C, Metals.QUARTER_MOLD.get(), 1));
        h.tick(120);
        h.use(C, ItemStack.EMPTY);
        assertEquals("Collect the cooled casting first.", press("Pour"));
        press("Collect");
        // The 1 unit left is less than the half mold's 2.
        assertEquals("Not enough liquid for this mold. Use smaller mold.", press("Pour"));
        h.use(C, new ItemStack(Metals.QUARTER_MOLD.get()));
        assertEquals(1, h.player.getInventory().countItem(Metals.HALF_MOLD.get()));
        h.tick(20);
        // Swapping to a quarter mold returns the half mold to the inventory; the quarter casting
        // appears after 20 ticks.
        assertTrue(c.output.is(Metals.QUARTERS.get("bronze").get()));
    }

    @Test
    void breakingTheCrucibleDropsEverything() {
        CrucibleEntity c = rig();
        c.rawMix.put("tin", 2);
        c.salvageThirds.put("iron", 2);
        c.reserves.put("steel", 11);
        c.metal = "bronze";
        c.liquid = 266;
        c.inputs.putAll(Map.of("iron", 70, "carbon", 1));
        // Breaking the crucible leaves the cradle and drops each store as items. 266 bronze
        // becomes 66 ingots (64 and 2) plus a half, and 11 steel becomes 2 ingots, a half and a
        // quarter. 70 iron comes back as 64 and 6 ingots, the carbon as coal, and rawMix with the
        // salvage thirds as one raw clump.
        h.player.gameMode.destroyBlock(C);
        assertTrue(h.level.getBlockState(C).is(ForgingMod.CRADLE.get()));
        assertEquals("[1 midemex_forging:crucible, 1 midemex_forging:half_bronze_ingot, 1 midemex_forging:half_steel_ingot, 1 midemex_forging:quarter_steel_ingot, 1 midemex_forging:raw_alloy_clump "
                + "{bucket_tin:2,salvage_thirds_iron:2,}, 1 minecraft:coal, 2 midemex_forging:bronze_ingot, 2 midemex_forging:steel_ingot, 6 minecraft:iron_ingot, 64 midemex_forging:bronze_ingot, 64 minecraft:iron_ingot]",
                drops().replaceAll("\\w+:0,?", ""));
    }

    @Test
    void smeltingTableTakesOneFurnaceAndOneCrucible() {
        BlockPos a = new BlockPos(-3, 1, 0), b = a.relative(Direction.EAST);
        h.place(ForgingMod.TABLE_ITEM.get(), a);
        // Placing the table also places its second half at b.
        assertTrue(h.level.getBlockState(b).getValue(SmeltingTableBlock.HALF));
        h.use(a, new ItemStack(ForgingMod.FURNACE_ITEM.get()));
        // Each table holds one furnace and one crucible, so a second furnace is refused.
        assertEquals("One furnace and one crucible per table.", use(b, ForgingMod.FURNACE_ITEM.get(), 1));
        h.use(b, new ItemStack(ForgingMod.CRUCIBLE_ITEM.get()));
        h.use(a, new ItemStack(Items.COAL, 2));
        h.tick(400);
        CrucibleEntity c = (CrucibleEntity) h.level.getBlockEntity(b);
        assertEquals(h.level.getBlockEntity(a), c.furnace());
        // After 400 ticks with 2 coal, the crucible finds the table's furnace and reads 820 heat.
        assertEquals(820, c.heat);
        h.player.gameMode.destroyBlock(b);
        assertTrue(h.level.getBlockState(b).is(ForgingMod.SMELTING_TABLE.get()));
        h.player.gameMode.destroyBlock(b);
        // The first break removes only the crucible, and breaking the bare half then removes both
        // halves, dropping crucible, furnace, table and the remaining coal.
        assertTrue(h.level.getBlockState(a).isAir() && h.level.getBlockState(b).isAir());
        assertEquals("[1 midemex_forging:crucible, 1 midemex_forging:metallurgy_furnace, 1 midemex_forging:smelting_table, 1 minecraft:coal]", drops());
        h.place(ForgingMod.TABLE_ITEM.get(), a);
        h.level.removeBlock(b, false);
        // A table whose other half is gone refuses the crucible.
        assertEquals("Table partner missing.", use(a, ForgingMod.CRUCIBLE_ITEM.get(), 1));
        h.level.setBlock(b.relative(Direction.EAST, 3), Blocks.STONE.defaultBlockState(), 3);
        // The table is not placed when the cell for its second half is blocked.
        assertTrue(h.place(ForgingMod.TABLE_ITEM.get(), b.relative(Direction.EAST, 2)).isAir());
    }
}
