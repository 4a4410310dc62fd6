/*
 * Tests the molten bucket, crucible salvage and the hand-over from old casting beds on a Host test
 * world. Each test calls rig to place a furnace at F and a crucible at C, optionally coaled and
 * heated, then drives them with Host.use and Host.tick. It checks the Host.msg replies, the
 * crucible's fields and the blocks placed in the world. QUEUED is the reply given to every salvage
 * item the crucible accepts.
 */
package net.midemex.forging;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.Test;

/** J13 molten bucket, J15 salvage, J25 old casting beds. */
class BucketSalvageTest {
    /**
     * C is the cell east of the furnace, where rig puts the crucible.
     */
    static final BlockPos F = new BlockPos(0, 1, 0), C = F.relative(Direction.EAST);
    static final String QUEUED = "Material queued. Salvage follows the material rate; fractional remainder stays for the next batch.";
    final Host h = new Host();

    /**
     * With hot set, one coal and 400 ticks bring the furnace up to temperature before the crucible
     * entity is returned.
     */
    private CrucibleEntity rig(boolean hot) {
        h.place(ForgingMod.FURNACE_ITEM.get(), F);
        h.use(C, new ItemStack(ForgingMod.CRUCIBLE_ITEM.get()));
        if (hot) { h.use(F, new ItemStack(Items.COAL)); h.tick(400); }
        return (CrucibleEntity) h.level.getBlockEntity(C);
    }

    /**
     * Uses the item on the crucible and returns the reply it produced.
     */
    private String use(ItemLike i) { h.use(C, new ItemStack(i)); return h.msg(); }

    @Test
    void moltenBucketScoopsLiquidAndReservesThenPoursAClump() {
        CrucibleEntity c = rig(false);
        ItemStack b = new ItemStack(ForgingMod.MOLTEN_BUCKET.get());
        h.use(C, b);
        // A bucket used on a cold, empty crucible is refused below 800 heat.
        assertEquals("Metal must be molten at 800+.", h.msg());
        // 3 copper and 1 tin, heated for 420 ticks, melt into 16 bronze; steel is then put
        // straight into the reserves so that the scoop has two metals.
        h.use(C, new ItemStack(Items.COPPER_INGOT, 3));
        use(Metals.INGOTS.get("tin").get());
        h.use(F, new ItemStack(Items.COAL));
        h.tick(420);
        c.reserves.put("steel", 8);
        h.use(C, b);
        // The first tooltip line is skipped, and the remaining lines list each scooped metal; both
        // liquid and reserves end up in the bucket.
        assertEquals("bronze: 16 quarter units|steel: 8 quarter units", b.getTooltipLines(Item.TooltipContext.EMPTY, h.player, TooltipFlag.NORMAL)
                .stream().skip(1).map(l -> l.getString()).reduce((x, y) -> x + "|" + y).get());
        assertEquals("midemex_forging:molten_bucket_full", b.get(DataComponents.ITEM_MODEL).toString());
        // Scooping empties the crucible completely, so the next scoop below is refused.
        assertTrue(c.liquid == 0 && c.reserves.isEmpty());
        h.use(C, b);
        assertEquals("No molten metal.", h.msg());
        BlockPos ground = new BlockPos(3, 0, 0);
        // Pouring onto the top of the ground block places a HOT clump in the cell above, carrying
        // the whole mix, and turns the bucket back to its empty model.
        h.use(ground, b);
        AlloyClumpEntity clump = (AlloyClumpEntity) h.level.getBlockEntity(ground.above());
        assertTrue(h.level.getBlockState(ground.above()).getValue(AlloyClumpBlock.HOT));
        assertEquals(Map.of("bronze", 16, "steel", 8), MoltenBucket.contents(clump.payload));
        assertTrue(MoltenBucket.contents(b).isEmpty());
        assertEquals("midemex_forging:molten_bucket", b.get(DataComponents.ITEM_MODEL).toString());
        h.use(ground.relative(Direction.EAST), b);
        // The emptied bucket places nothing on a second pour.
        assertTrue(h.level.getBlockState(ground.relative(Direction.EAST).above()).isAir());
    }

    @Test
    void forgedWeaponSalvagesIntoThirdsWithRemainder() {
        CrucibleEntity c = rig(true);
        // The forged weapon queues 8 thirds of steel.
        assertEquals(QUEUED, use(ForgingMod.WEAPONS.get(4).get(1).get()));
        assertEquals(8, c.salvageThirds.get("steel"));
        h.tick(60);
        // After 60 ticks, 8 thirds make 2 whole units of liquid steel, and the 2 thirds left over
        // stay queued for the next batch.
        assertEquals("steel 2 2", c.metal + " " + c.liquid + " " + c.salvageThirds.get("steel"));
    }

    @Test
    void salvageRatesPiecesAndMeltStages() {
        CrucibleEntity c = rig(false);
        // Vanilla tools, a forged half and a tin quarter are all accepted, as is a spear inserted
        // through the block's item capability from the north.
        for (Item i : new Item[] {Items.IRON_SWORD, Items.IRON_AXE, Items.NETHERITE_SPEAR, ForgingMod.HALF.get(), Metals.QUARTERS.get("tin").get()})
            assertEquals(QUEUED, use(i));
        h.level.getCapability(Capabilities.Item.BLOCK, C, Direction.NORTH).insert(new ItemStack(Items.IRON_SPEAR));
        ItemStack dagger = new ItemStack(ForgingMod.WEAPONS.get(1).get(0).get());
        // A forged dagger tagged bronze is placed in slot 4 and salvaged through menu button 6 on
        // the crucible screen.
        CustomData.update(DataComponents.CUSTOM_DATA, dagger, d -> d.putString("material", "bronze"));
        h.player.getInventory().setItem(4, dagger);
        h.use(C, ItemStack.EMPTY);
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(h.player.containerMenu.containerId, 6);
        h.tick(1);
        // Weapons go to salvageThirds, while the half and quarter go to rawMix as whole units.
        assertEquals(Map.of("iron", 24, "netherite", 12, "bronze", 2), c.salvageThirds);
        assertEquals(Map.of("iron", 2, "tin", 1), c.rawMix);
        h.use(F, new ItemStack(Items.COAL));
        h.tick(440);
        // After heating, tin's 1 raw unit becomes the liquid. Iron's 24 thirds make 8 units, which
        // with the raw 2 match the 10 reserved, and netherite's 12 thirds make 4. Bronze's 2
        // thirds are under one unit and stay queued.
        assertEquals("tin 1 {iron=0, netherite=0, bronze=2}{netherite=4, iron=10}", c.metal + " " + c.liquid + " " + c.salvageThirds + c.reserves);
    }

    @Test
    void oldCastingBedHandsItsCastingOverOnce() {
        CrucibleEntity c = rig(false);
        BlockPos channel = C.relative(Direction.NORTH), bed = channel.relative(Direction.NORTH);
        // An old layout: a channel and a bed north of the crucible, with an outlet length of 2 and
        // the bed owned by C and holding a steel ingot.
        c.outletLength = 2;
        h.level.setBlock(channel, ForgingMod.OUTLET_CHANNEL.get().defaultBlockState(), Block.UPDATE_ALL);
        h.level.setBlock(bed, ForgingMod.CASTING_BED.get().defaultBlockState(), Block.UPDATE_ALL);
        CastingBedEntity old = (CastingBedEntity) h.level.getBlockEntity(bed);
        old.owner = C;
        old.inventory.setItem(0, new ItemStack(Metals.INGOTS.get("steel").get()));
        h.tick(1);
        assertTrue(c.cooled.getItem(0).is(Metals.INGOTS.get("steel").get()));
        // One tick moves the casting into the crucible's cooled slot, removes the bed and the
        // channel, and sets compactMigrated.
        assertTrue(h.level.getBlockState(bed).isAir() && h.level.getBlockState(channel).isAir() && c.compactMigrated);
        h.level.setBlock(channel, ForgingMod.CASTING_BED.get().defaultBlockState(), Block.UPDATE_ALL);
        ((CastingBedEntity) h.level.getBlockEntity(channel)).owner = C;
        h.tick(1);
        // Once compactMigrated is set, a new bed owned by C is left in place, so the migration
        // happens only once.
        assertTrue(h.level.getBlockState(channel).is(ForgingMod.CASTING_BED.get()));
    }
}
