/*
 * Follows a poured alloy clump through its life: it spreads from a molten bucket over nearby
 * sites, cools to a LAYERS height, breaks into a raw clump item, is placed again, and melts back
 * in a crucible. The helpers build stacks with a mix through MoltenBucket.contents, read a cell's
 * mix from its AlloyClumpEntity payload (null where no clump stands), and read HOT. The static
 * AlloyClumpEntity.sites, split and layers, and MixAppearance.pixels, are also checked directly.
 */
package net.midemex.forging;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J14: a poured alloy clump flows, cools, breaks into a raw clump that places and melts back. */
class ClumpTest {
    final Host h = new Host();
    /**
     * o is the air cell above the ground block at the origin, where a bucket used on o.below()
     * pours.
     */
    final BlockPos o = new BlockPos(0, 1, 0);

    ItemStack with(ItemStack s, Map<String, Integer> mix) { MoltenBucket.contents(s, mix); return s; }
    ItemStack bucket(Map<String, Integer> mix) { return with(new ItemStack(ForgingMod.MOLTEN_BUCKET.get()), mix); }
    /**
     * Returns null for any cell without a clump entity, which the spread checks rely on.
     */
    Map<String, Integer> mix(BlockPos p) { return h.level.getBlockEntity(p) instanceof AlloyClumpEntity c ? MoltenBucket.contents(c.payload) : null; }
    boolean hot(BlockPos p) { return h.level.getBlockState(p).getValue(AlloyClumpBlock.HOT); }

    @Test
    void pouredClumpFlowsCoolsBreaksPlacesAndRemelts() {
        // 45 units in total, poured onto the block under o; the bucket is emptied at once.
        ItemStack b = bucket(Map.of("bronze", 40, "tin", 5));
        h.use(o.below(), b);
        assertTrue(hot(o));
        assertTrue(MoltenBucket.contents(b).isEmpty());
        h.tick(3);
        // After 3 ticks nothing has spread yet; the fourth tick spreads the pour.
        assertNull(mix(o.offset(0, 0, -1)));
        h.tick(1);
        List<BlockPos> cells = new ArrayList<>();
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) if (mix(new BlockPos(x, 1, z)) != null) cells.add(new BlockPos(x, 1, z));
        // 9 cells within two steps of o share the mix: 45 units over 9 cells is 5 units each.
        assertEquals(9, cells.size());
        for (BlockPos p : cells) {
            assertEquals(5, mix(p).values().stream().mapToInt(i -> i).sum());
            assertTrue(Math.abs(p.getX()) + Math.abs(p.getZ()) <= 2);
        }
        h.tick(15);
        assertTrue(hot(o) && hot(cells.getLast()));
        h.tick(1);
        // Every cell is still HOT after 19 ticks; at tick 20 all are cold, each 5-unit cell at 2
        // layers.
        for (BlockPos p : cells) assertEquals(List.of(false, 2), List.of(hot(p), h.level.getBlockState(p).getValue(AlloyClumpBlock.LAYERS)));
        // Picks a cell that got both bronze and tin, so the raw item is checked for a two-metal
        // mix.
        BlockPos p = cells.stream().filter(c -> mix(c).size() == 2).findFirst().orElseThrow();
        Map<String, Integer> m = mix(p);
        h.player.gameMode.destroyBlock(p);
        ItemStack raw = h.level.getEntitiesOfClass(ItemEntity.class, new AABB(p).inflate(1)).getFirst().getItem();
        assertTrue(raw.is(ForgingMod.CLUMP_ITEM.get()));
        assertEquals(m, MoltenBucket.contents(raw));
        // 256 colour entries, the same count MixAppearance.pixels fills in the last test.
        assertEquals(256, raw.get(DataComponents.CUSTOM_MODEL_DATA).colors().size());
        BlockPos q = new BlockPos(5, 1, 5);
        ItemStack held = raw.copy();
        // Placing the raw clump uses up the held stack and gives a cold, 2-layer clump with the
        // same mix.
        h.use(q.below(), held);
        assertTrue(held.isEmpty());
        assertEquals(List.of(false, 2), List.of(hot(q), h.level.getBlockState(q).getValue(AlloyClumpBlock.LAYERS)));
        assertEquals(m, mix(q));
        // placed with no player, as by a block placer
        BlockPos r = new BlockPos(-5, 1, 5);
        ItemStack placed = raw.copy();
        // A null player in the context stands for placement by a block placer, and it must still
        // succeed.
        assertTrue(placed.useOn(new UseOnContext(h.level, null, InteractionHand.MAIN_HAND, placed, new BlockHitResult(Vec3.atCenterOf(r.below()), Direction.UP, r.below(), false))).consumesAction());
        assertEquals(m, mix(r));
        BlockPos c = new BlockPos(-5, 1, -5);
        h.place(ForgingMod.CRUCIBLE_ITEM.get(), c);
        h.use(c, raw);
        assertEquals("Material queued. Salvage follows the material rate; fractional remainder stays for the next batch.", h.msg());
        // The crucible takes the raw clump's mix into rawMix and queues it like salvage.
        assertEquals(m, ((CrucibleEntity) h.level.getBlockEntity(c)).rawMix);
        assertTrue(raw.isEmpty());
    }

    @Test
    void siteSearchWaterCoolingAndRefusedPlacements() {
        var l = h.level;
        l.setBlock(o.offset(1, 0, 0), Blocks.STONE.defaultBlockState(), 3);
        l.setBlock(o.offset(-1, 0, 0), Blocks.WATER.defaultBlockState(), 3);
        l.removeBlock(new BlockPos(0, 0, 1), false);
        l.setBlock(new BlockPos(0, -1, 1), Blocks.STONE.defaultBlockState(), 3);
        // blocked east, water west, a step down south that cannot step again, nothing past 2 steps
        assertEquals(Set.of(o, o.offset(0, 0, -1), o.offset(0, 0, -2), new BlockPos(1, 1, -1), new BlockPos(-1, 1, -1), new BlockPos(0, 0, 1)),
                new HashSet<>(AlloyClumpEntity.sites(l, o, 100)));
        assertEquals(3, AlloyClumpEntity.sites(l, o, 3).size());
        // beside water: cold at once, unspread, all layers in one cell
        h.use(o.below(), bucket(Map.of("steel", 30)));
        h.tick(1);
        assertFalse(hot(o));
        // Next to water the 30 steel units cool in the first tick and all go into one 8-layer
        // cell, and ten more ticks still spread nothing.
        assertEquals(8, l.getBlockState(o).getValue(AlloyClumpBlock.LAYERS));
        h.tick(10);
        assertNull(mix(o.offset(0, 0, -1)));
        // refused: a cell over air, a cell where the player stands, a taken cell
        l.setBlock(new BlockPos(3, 3, 3), Blocks.STONE.defaultBlockState(), 3);
        ItemStack b = bucket(Map.of("tin", 4));
        for (BlockPos at : List.of(new BlockPos(3, 3, 3), new BlockPos(0, 0, 3))) {
            // (3,3,3) struck on its east face targets a cell over air, and (0,0,3) struck from
            // above targets the cell where the player stands; both are refused and leave the
            // bucket full.
            assertFalse(h.use(at, at.getY() > 0 ? Direction.EAST : Direction.UP, b).consumesAction());
            assertEquals(Map.of("tin", 4), MoltenBucket.contents(b));
        }
        assertTrue(l.getBlockState(new BlockPos(4, 3, 3)).isAir() && l.getBlockState(new BlockPos(0, 1, 3)).isAir());
        ItemStack raw = with(new ItemStack(ForgingMod.CLUMP_ITEM.get()), Map.of("tin", 4));
        // Clicking the north face of (5,0,5) targets a taken cell, so the raw clump stays in the
        // stack.
        assertFalse(h.use(new BlockPos(5, 0, 5), Direction.NORTH, raw).consumesAction());
        assertEquals(1, raw.getCount());
    }

    @Test
    void splitRotatesRemaindersLayersClampAndColoursCountThirds() {
        // Each remainder goes to the next cell in turn: tin's 5 over 3 leaves 2 extra, for cells 0
        // and 1, and bronze's 4 over 3 leaves 1, which carries on at cell 2.
        assertEquals(List.of(Map.of("tin", 2, "bronze", 1), Map.of("tin", 2, "bronze", 1), Map.of("tin", 1, "bronze", 2)),
                AlloyClumpEntity.split(Map.of("tin", 5, "bronze", 4), 3));
        ItemStack s = new ItemStack(ForgingMod.CLUMP_ITEM.get());
        int[] layers = new int[3], units = {0, 10, 41};
        for (int i = 0; i < 3; i++) layers[i] = AlloyClumpEntity.layers(with(s, Map.of("tin", units[i])));
        // 0, 10 and 41 units give 1, 3 and 8 layers, the last at the upper bound of LAYERS.
        assertArrayEquals(new int[] {1, 3, 8}, layers);
        // 1 unit of bronze (3 thirds) and 1 salvage third of tin: 192 bronze pixels, 64 tin; negative thirds count 0
        with(s, Map.of("bronze", 1));
        // 1 bronze unit counts as 3 thirds and the tin salvage adds 1 third, while the negative
        // steel entry counts as 0. That gives 4 thirds over 256 pixels, 64 each.
        CustomData.update(DataComponents.CUSTOM_DATA, s, d -> { d.putInt("salvage_thirds_tin", 1); d.putInt("salvage_thirds_steel", -9); });
        int tin = 0, bronze = 0;
        // A pixel counts as tin when its low byte is above 150, and as bronze when the value
        // shifted right by 16 is more than twice the low byte.
        for (int c : MixAppearance.pixels(s)) if ((c & 0xFF) > 150) tin++; else if ((c >> 16) > 2 * (c & 0xFF)) bronze++;
        assertEquals(List.of(64, 192), List.of(tin, bronze));
        // An empty clump still yields pixels; entry 7 is compared to a fixed colour.
        assertEquals(0x8695A6, MixAppearance.pixels(new ItemStack(ForgingMod.CLUMP_ITEM.get()))[7]);
    }
}
