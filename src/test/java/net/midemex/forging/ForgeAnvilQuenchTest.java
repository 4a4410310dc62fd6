/*
 * Runs the forge, anvil and quench barrel end to end on a Host world, with the forge at F, the
 * anvil at A and the barrel at B. Helpers load and heat the forge, lift the billet out with tongs
 * and hammer the anvil at chosen points. Each test then reads the player's overlay messages and
 * the Work data on the tongs and the blade. shaped chains these steps into a finished 24-strike
 * greatsword blade, which the quench tests reuse.
 */
package net.midemex.forging;

import static net.midemex.forging.ForgingMod.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J2 forge, J3 anvil, J4 quench barrel. */
class ForgeAnvilQuenchTest {
    final Host h = new Host();
    /**
     * The forge, anvil and barrel stand two cells apart on one row.
     */
    final BlockPos F = new BlockPos(0, 1, 0), A = new BlockPos(2, 1, 0), B = new BlockPos(-2, 1, 0);

    ItemStack hand() { return h.player.getMainHandItem(); }

    String use(BlockPos p, ItemLike i) { return use(p, new ItemStack(i)); }

    /**
     * Uses the stack on p and returns the reply it produced.
     */
    String use(BlockPos p, ItemStack s) { h.use(p, s); return h.msg(); }

    /** Forge with coal and the metals, heated for the ticks, gripped by tongs: returns the loaded tongs. */
    ItemStack hot(int ticks, ItemLike... metals) {
        // Coal goes in first so that the forge lights; after the wait, clicking the forge with
        // tongs puts the loaded tongs in the main hand.
        forge(Items.COAL); forge(metals); h.tick(ticks); use(F, TONGS.get());
        return hand();
    }

    void forge(ItemLike... in) {
        // The forge is placed on first use, so that repeated calls add to the same forge.
        if (h.level.getBlockState(F).isAir()) h.place(FORGE_ITEM.get(), F);
        for (ItemLike i : in) use(F, i);
    }

    ItemStack find(ItemLike i) {
        // Scans the 36 main inventory slots and returns the first matching stack itself, not a
        // copy.
        for (int s = 0; s < 36; s++) if (h.player.getInventory().getItem(s).is(i.asItem())) return h.player.getInventory().getItem(s);
        return ItemStack.EMPTY;
    }

    /** Hammer on the anvil's face at the point x, z within the block. */
    String strike(double x, double z, Direction face) {
        h.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HAMMER.get()));
        // y .95 puts the hit near the top of the anvil block; x and z are offsets within the
        // block.
        h.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(A.getX() + x, A.getY() + .95, A.getZ() + z), face, A, false));
        return h.msg();
    }

    /** Rhythmic aimed strikes on a north-facing anvil, 12 ticks apart, starting with strike n. */
    void strikes(int n, int count) {
        // 12 ticks is 0.6 seconds at 20 ticks a second, the low end of the rhythm the anvil asks
        // for. The strikes alternate between x .3 and .7, and even values of i hit .3.
        for (int i = n; i < n + count; i++) { h.tick(12); strike(i % 2 == 0 ? .3 : .7, .5, Direction.UP); }
    }

    /** 900 heat greatsword billet of 10 units, 12 strikes, a reheat in the forge, 12 more; returns the loaded tongs. */
    ItemStack shaped() {
        // 2 iron ingots and a half make the 10-unit billet. The reheat takes 100 ticks in the
        // forge between the two runs of 12 strikes, and the second run starts at strike 12 so the
        // alternation continues.
        ItemStack t = hot(440, Items.IRON_INGOT, Items.IRON_INGOT, HALF.get());
        h.place(ANVIL_ITEM.get(), A); use(A, t); strikes(0, 12);
        use(A, TONGS.get()); use(F, hand()); h.tick(100); use(F, TONGS.get()); use(A, hand());
        strikes(12, 12); use(A, TONGS.get());
        return hand();
    }

    /**
     * Puts the full text in the failure message.
     */
    static void starts(String prefix, String s) { assertTrue(s.startsWith(prefix), s); }

    List<String> msgs() { return h.player.overlayMessages.stream().map(c -> c.getString()).toList(); }

    @Test
    void forgeHeatsTheBilletAndTongsGripIt() {
        ItemStack t = hot(290, Items.IRON_INGOT, Items.IRON_INGOT, Metals.INGOTS.get("tin").get(), HALF.get());
        // An iron ingot adds 4 quarter units, so 2 ingots make 8 and the half brings the total to
        // 10. The tin ingot is refused as a second metal.
        assertEquals(List.of("Fuel added. Heating red hot takes about 15 seconds.",
            "Metal added: 4 quarter units. Selected sword. Cycle affordable types here or on anvil.",
            "Metal added: 8 quarter units. Selected greatsword. Cycle affordable types here or on anvil.",
            "Keep one metal per billet. Mix alloys in crucible first.",
            "Metal added: 10 quarter units. Selected greatsword. Cycle affordable types here or on anvil.",
            "Tongs gripping hot metal. Place on anvil or reheat in forge."), msgs());
        assertTrue(h.level.getBlockState(F).getValue(StationBlock.LIT));
        assertTrue(Work.loaded(t));
        // After 290 ticks the billet on the tongs reads 600 heat.
        assertEquals(600, Work.heat(t, h.level.getGameTime()));
        assertEquals("midemex_forging:hot_tongs", t.get(DataComponents.ITEM_MODEL).toString());
    }

    @Test
    void anvilShapesTheBladeIn24Strikes() {
        shaped();
        List<String> m = msgs();
        // The first strike comes right after leaving the forge at 882 heat; across 24 clean
        // strikes, the messages also show the rhythm hint.
        assertTrue(m.contains("Clean strike! 1/24 | Heat 882 | Next: top RIGHT | Aim for 0.6-1.3s rhythm"), m.toString());
        assertEquals(24, m.stream().filter(s -> s.startsWith("Clean strike!")).count());
        // The first strike fixes the type, and the spare metal comes back as one half.
        assertEquals(1, h.player.getInventory().countItem(HALF.get()));
        use(A, hand());
        // Once all 24 strikes are done, a further strike only reports that the blade is shaped.
        assertEquals("Blade shaped. Use tongs, reheat if needed, then quench.", strike(.3, .5, Direction.UP));
    }

    @Test
    void barrelQuenchesTheShapedBlade() {
        ItemStack t = shaped();
        h.place(BARREL_ITEM.get(), B);
        // One water bucket fills the barrel for 8 quenches and hands back an empty bucket.
        assertEquals("Barrel filled: 8 quenches.", use(B, Items.WATER_BUCKET));
        assertTrue(hand().is(Items.BUCKET));
        assertEquals("Quenched! Right-click the barrel again to collect your workpiece. Tongs remain in your hand.", use(B, t));
        assertTrue(hand().is(TONGS.get()) && !Work.loaded(hand()));
        assertEquals("Quenched workpiece collected. Place on anvil and add handle.", use(B, hand()));
        ItemStack blade = find(BLADE.get());
        assertEquals("midemex_forging:quenched_greatsword", blade.get(DataComponents.ITEM_MODEL).toString());
        assertEquals(24, Work.value(blade, "strikes"));
        // The collected blade keeps its 24 strikes and a quality of 4.
        assertEquals(4, Work.quality(blade));
    }

    @Test
    void forgeRefusesExcessAndOverheats() {
        ItemLike i = Items.IRON_INGOT;
        forge(Items.COAL, Items.COAL, Items.COAL, i, i, i, i);
        // The third coal is refused because the fuel is full. Four ingots reach the 16-quarter
        // cap, and a fifth is refused.
        assertEquals("Forge already has enough fuel.", msgs().get(2));
        assertEquals("Maximum 4 ingots per workpiece (16 quarters).", use(F, i));
        h.tick(500);
        assertTrue(use(F, HAMMER.get()).contains("| Heat: 1020 |"));
        h.tick(1); use(F, TONGS.get());
        assertEquals(950, Work.heat(hand(), h.level.getGameTime()));
        // After 500 ticks the forge reads 1020, and the billet lifted out reads 950 with one flaw
        // recorded.
        assertEquals(1, Work.value(hand(), "flaws"));
    }

    @Test
    void typeCyclesUntilTheFirstStrikeWhichRefundsTheRest() {
        ItemStack t = hot(440, Items.IRON_INGOT, Items.IRON_INGOT, HALF.get());
        h.place(ANVIL_ITEM.get(), A); use(A, t);
        h.player.setShiftKeyDown(true);
        // A shift-strike before the first real strike cycles the type instead of hitting.
        assertEquals("Selected 6/17: rapier. Shift-use hammer to cycle.", strike(.3, .5, Direction.UP));
        h.player.setShiftKeyDown(false);
        use(A, ItemStack.EMPTY);
        // Menu button 9 is accepted before any strike; with a hammer in slot 4, button 3 strikes
        // from the menu.
        assertTrue(h.player.containerMenu.clickMenuButton(h.player, 9));
        starts("Type: greatsword | Metal: 10 quarters", use(A, Items.COAL));
        h.player.getInventory().setItem(4, new ItemStack(HAMMER.get()));
        assertTrue(h.player.containerMenu.clickMenuButton(h.player, 3));
        starts("Clean strike! 1/24", h.msg());
        assertEquals(1, find(HALF.get()).getCount());
        assertFalse(h.player.containerMenu.clickMenuButton(h.player, 8));
        // After the strike, button 8 is refused, and the billet has dropped from 10 to 8 quarters
        // as the half is refunded.
        starts("Type: greatsword | Metal: 8 quarters", use(A, Items.COAL));
    }

    @Test
    void strikesNeedAimRhythmAndHeat() {
        ItemStack t = hot(445, Items.IRON_INGOT);
        // Turning the player to yaw 90 changes the anvil's placement, so here the strikes aim
        // along z.
        h.player.setYRot(90); h.place(ANVIL_ITEM.get(), A); use(A, t);
        starts("Flawed strike. 1/24 | Heat 898", strike(.5, .3, Direction.UP));
        h.tick(5);
        // 5 ticks after a strike is too fast, and nothing is counted; 7 more ticks (12 in all)
        // give a clean strike 2.
        assertEquals("Too fast. Allow about 0.8 seconds between strikes.", strike(.5, .7, Direction.UP));
        h.tick(7);
        starts("Clean strike! 2/24 | Heat 880", strike(.5, .7, Direction.UP));
        h.tick(12);
        starts("Flawed strike. 3/24", strike(.3, .5, Direction.UP));
        h.tick(12);
        // Striking along the wrong axis or on the side face counts as flawed.
        starts("Flawed strike. 4/24", strike(.5, .7, Direction.NORTH));
        h.tick(27);
        starts("Flawed strike. 5/24 | Heat 819", strike(.5, .3, Direction.UP));
        h.tick(370);
        use(A, TONGS.get()); use(A, hand());
        // After a long wait, reloading the billet still allows a strike at 622 heat; 60 ticks
        // later it is too cold.
        starts("Flawed strike. 6/24 | Heat 622", strike(.5, .7, Direction.UP));
        h.tick(60);
        assertEquals("Too cold. Use tongs to return it to the forge.", strike(.5, .3, Direction.UP));
    }

    @Test
    void quenchNeedsWaterAShapedBladeAndHeat() {
        ItemStack t = shaped();
        h.place(BARREL_ITEM.get(), B);
        // An empty barrel refuses even a shaped blade. In creative the water bucket stays in hand.
        assertEquals("Fill this barrel with a water bucket first.", use(B, t));
        h.player.setCreative(true); use(B, Items.WATER_BUCKET);
        assertTrue(hand().is(Items.WATER_BUCKET));
        forge(Items.COAL, Items.IRON_INGOT); use(F, TONGS.get());
        // A fresh billet without its 24 strikes is refused.
        assertEquals("Workpiece unfinished. Hammer 24 valid strikes before quenching.", use(B, hand()));
        h.tick(200);
        String heat = "Quench at 600-950 heat. Reheat if too cold.";
        // The same message covers a blade left to cool for 200 ticks and one reheated for 200
        // ticks, so heat above 950 is refused as well as low heat.
        assertEquals(heat, use(B, t));
        use(F, t); h.tick(200); use(F, TONGS.get());
        assertEquals(heat, use(B, hand()));
    }
}
