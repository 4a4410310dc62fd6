/*
 * Exercises the forged weapons through Host: fletching forged arrows at a vanilla fletching table,
 * the held-and-released flail, the thrown spear, the anvil event, and the flail_motion item model
 * property. Weapons are taken from WEAPONS by family and tier, with an optional material written
 * into custom data. Charge-dependent behaviour is controlled by holding the use for a set number
 * of ticks before releasing. Fletching is driven either through the opened screen's first button
 * or through menu button 0 after refilling the inventory.
 */
package net.midemex.forging;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import org.junit.jupiter.api.Test;

/** J16-J19, J24: fletched forged arrows, the flail, the thrown spear, the vanilla anvil event, the flail motion property. */
class WeaponsTest {
    final Host h = new Host();
    final Player p = h.player;
    final Inventory inv = p.getInventory();
    final BlockPos table = new BlockPos(0, 1, 0);

    static ItemStack w(int family, int tier, String material) {
        ItemStack s = new ItemStack(ForgingMod.WEAPONS.get(family).get(tier).get());
        // A null material writes no custom data, so the weapon keeps its material default.
        if (material != null) CustomData.update(DataComponents.CUSTOM_DATA, s, d -> d.putString("material", material));
        return s;
    }
    ItemStack shaft(int turned) { ItemStack s = new ItemStack(ForgingMod.ARROW_SHAFT.get()); Work.put(s, "turned", turned); return s; }
    /**
     * Every mob stands at x .5, y 1, so tests vary only its z distance.
     */
    Mob mob(double z) { Mob m = new Mob(h.level); m.setPos(0.5, 1, z); h.level.addFreshEntity(m); return m; }
    void hold(ItemStack s, int ticks) { p.setItemInHand(InteractionHand.MAIN_HAND, s); p.gameMode.useItem(InteractionHand.MAIN_HAND); h.tick(ticks); p.gameMode.releaseUsingItem(); }
    List<ThrownSpear> spears() { return h.level.entities.stream().filter(e -> e instanceof ThrownSpear).map(e -> (ThrownSpear) e).toList(); }
    ItemStack fletch(ItemStack... parts) {
        // Every one of the 36 slots is overwritten, so leftovers from an earlier fletch cannot
        // supply the next one; parts fill slots 1 to n.
        for (int i = 0; i < 36; i++) inv.setItem(i, i > 0 && i <= parts.length ? parts[i - 1] : ItemStack.EMPTY);
        h.use(table, ItemStack.EMPTY);
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(p.containerMenu.containerId, 0);
        return arrow();
    }
    /**
     * Returns the first forged arrow found in the 36 slots, or EMPTY when fletching made none.
     */
    ItemStack arrow() { for (int i = 0; i < 36; i++) if (inv.getItem(i).is(ForgingMod.FORGED_ARROW.get())) return inv.getItem(i); return ItemStack.EMPTY; }

    @Test
    void fletchingTableMakesAForgedArrowCarryingTheHeadsDamage() {
        h.level.setBlock(table, Blocks.FLETCHING_TABLE.defaultBlockState(), 3);
        ItemStack shafts = shaft(1).copyWithCount(2), head = w(16, 2, "bronze"), feathers = new ItemStack(Items.FEATHER, 3);
        inv.setItem(1, shafts); inv.setItem(2, head); inv.setItem(3, feathers);
        h.use(table, ItemStack.EMPTY);
        var screen = Minecraft.getInstance().screen;
        assertEquals("Forged Arrow Fletching", screen.title.getString());
        screen.tick();
        // Pressing the first button uses one of the 2 shafts, the single head and one of the 3
        // feathers.
        assertTrue(screen.renderables.getFirst().press());
        assertEquals(List.of(1, 0, 2), List.of(shafts.getCount(), head.getCount(), feathers.getCount()));
        ItemStack arrow = arrow();
        var item = (ForgedArrowItem) arrow.getItem();
        // A bronze tier 2 head gives base damage 3.5, both from createArrow and from asProjectile,
        // the dispenser path.
        assertEquals(3.5, item.createArrow(h.level, arrow, p, ItemStack.EMPTY).getBaseDamage());
        assertEquals(3.5, ((AbstractArrow) item.asProjectile(h.level, Vec3.ZERO, arrow, Direction.UP)).getBaseDamage());
        // skip(1) passes over the name line, leaving the head line and the damage line.
        assertEquals(List.of("bronze head, tier 2", "Arrow base damage: 3.5 (normal: 2.0)"),
                arrow.getTooltipLines(Item.TooltipContext.EMPTY, p, TooltipFlag.NORMAL).stream().skip(1).map(c -> c.getString()).toList());
        screen.tick();
        // With the head used up, the next tick leaves the button inactive.
        assertFalse(screen.renderables.getFirst().active);
    }

    @Test
    void fletchingNeedsEachPartAndArrowDamageFollowsMaterialAndTier() {
        h.level.setBlock(table, Blocks.FLETCHING_TABLE.defaultBlockState(), 3);
        p.setShiftKeyDown(true);
        h.use(table, ItemStack.EMPTY);
        // A sneaking use of the table opens no menu.
        assertNull(p.containerMenu);
        p.setShiftKeyDown(false);
        ItemStack feather = new ItemStack(Items.FEATHER), sword = w(0, 4, null);
        // Each set lacks one part: an unturned shaft, a sword in place of an arrowhead, or no
        // feather. All three get the same message, and the sword is not consumed.
        for (ItemStack[] parts : new ItemStack[][] {{shaft(0), w(16, 0, null), feather.copy()}, {shaft(1), sword, feather.copy()}, {shaft(1), w(16, 0, null)}}) {
            assertTrue(fletch(parts).isEmpty());
            assertEquals("Carry one lathe-turned shaft, forged arrowhead and feather.", p.lastMessage());
        }
        assertEquals(1, sword.getCount());
        ItemStack arrow = fletch(shaft(1), w(16, 3, null), feather.copy());
        assertEquals(4.0, ForgedArrowItem.damage(arrow)); // steel by default, tier 3
        ItemStack s = new ItemStack(ForgingMod.FORGED_ARROW.get());
        double[] got = new double[4];
        int i = 0;
        for (String[] c : new String[][] {{"netherite", "4"}, {"diamond", "1"}, {"wood", "0"}, {"copper", "9"}}) {
            // The same stack is rewritten on each pass, so each damage value reflects only the
            // material and head_tier just set.
            CustomData.update(DataComponents.CUSTOM_DATA, s, d -> { d.putString("material", c[0]); d.putInt("head_tier", Integer.parseInt(c[1])); });
            got[i++] = ForgedArrowItem.damage(s);
        }
        assertArrayEquals(new double[] {4.75, 3.75, 2.75, 4.0}, got);
    }

    @Test
    void flailHeldAndReleasedStrikesAndKnocksBackTheMobInFront() {
        Mob m = mob(5.5);
        ItemStack f = w(13, 1, null);
        hold(f, 10);
        // The tier 1 flail, held 10 ticks, takes the mob at z 5.5 from 20 to 13 health, pushes it
        // .6 along z and starts a 20-tick cooldown.
        assertEquals(13, m.getHealth());
        assertEquals(0.6, m.getDeltaMovement().z, 1e-9);
        assertEquals(20, p.getCooldowns().getRemaining(f));
    }

    @Test
    void flailNeedsEightTicksHitsOnlyTheNearestInReachAndNotThroughWalls() {
        Mob near = mob(5.5), edge = mob(7.3), past = mob(7.6);
        ItemStack f = w(13, 0, null);
        hold(f, 7);
        // Seven ticks is short of the eight-tick charge: no hit and no cooldown.
        assertEquals(List.of(20f, 0), List.of(near.getHealth(), p.getCooldowns().getRemaining(f)));
        hold(f, 30);
        // Held 30 ticks, the flail hits only the nearest mob, for 6, knocking it .8 along z; the
        // mob at 7.3 is untouched.
        assertEquals(List.of(14f, 20f), List.of(near.getHealth(), edge.getHealth()));
        assertEquals(0.8, near.getDeltaMovement().z, 1e-9);
        hold(f, 10); // still cooling down
        assertEquals(14, near.getHealth());
        // Once the cooldown ends and the near mob is gone, the mob at 7.3 is in reach and is
        // pushed .56, while the one at 7.6 is out of reach.
        h.tick(10);
        near.discard();
        hold(f, 8);
        assertEquals(List.of(14f, 20f), List.of(edge.getHealth(), past.getHealth()));
        assertEquals(0.56, edge.getDeltaMovement().z, 1e-9);
        h.tick(20);
        // A stone block at (0, 2, 6) stops the next strike, so the edge mob keeps 14.
        h.level.setBlock(new BlockPos(0, 2, 6), Blocks.STONE.defaultBlockState(), 3);
        hold(f, 8);
        assertEquals(14, edge.getHealth());
    }

    @Test
    void spearHeldTenTicksIsThrownAndItsFirstHitDealsTierAndGrindDamage() {
        Mob m = mob(8.5);
        // kind is an unchanged copy used only to query the cooldown, because s is empty after the
        // throw.
        ItemStack s = w(9, 2, null), kind = s.copy();
        Work.put(s, "grind_good", 8);
        hold(s, 10);
        assertTrue(s.isEmpty());
        assertEquals(15, p.getCooldowns().getRemaining(kind));
        ThrownSpear sp = spears().getFirst();
        // The spear carries its item with 1 point of damage from the throw.
        assertEquals(1, sp.carried().getDamageValue());
        h.tick(6);
        // Six ticks bring it to the mob at z 8.5, which drops from 20 to 10.5.
        assertEquals(10.5, m.getHealth());
    }

    @Test
    void spearChargeDurabilityCreativePickupAndSaving() {
        ItemStack s = w(9, 0, null);
        hold(s, 9);
        assertEquals(List.of(List.of(), 0), List.of(spears(), p.getCooldowns().getRemaining(s)));
        // With one point of durability left, the throw breaks the stack and no spear spawns.
        s.setDamageValue(s.getMaxDamage() - 1);
        hold(s, 10);
        assertTrue(s.isEmpty() && spears().isEmpty());
        // creative: the stack stays whole, the spear lands and only a creative player takes it
        p.setCreative(true);
        p.setXRot(60);
        ItemStack c = w(9, 1, null);
        // Pitch 60 aims down so the spear lands nearby. The 15 ticks first let the earlier spear
        // cooldown of 15 run out.
        h.tick(15);
        hold(c, 10);
        assertEquals(List.of(1, 0), List.of(c.getCount(), c.getDamageValue()));
        ThrownSpear sp = spears().getFirst();
        assertEquals(AbstractArrow.Pickup.CREATIVE_ONLY, sp.pickup);
        p.setCreative(false);
        // A landed spear stays in the ground beside a survival player and is taken within one tick
        // once the player is creative again.
        h.tick(3);
        assertTrue(sp.isInGround() && !sp.isRemoved());
        p.setCreative(true);
        h.tick(1);
        assertTrue(sp.isRemoved());
        // a spear that has hit saves its item and hit flag: loaded, it hits nothing more
        p.setXRot(0);
        p.setCreative(false);
        mob(8.5);
        hold(w(9, 4, null), 10);
        h.tick(6);
        sp = spears().getFirst();
        CompoundTag tag = new CompoundTag();
        sp.saveWithoutId(new ValueOutput(tag));
        ThrownSpear back = new ThrownSpear(ForgingMod.SPEAR_ENTITY.get(), h.level);
        back.load(new ValueInput(tag));
        assertTrue(ItemStack.matches(sp.carried(), back.carried()));
        Mob m = mob(6.5);
        // back starts at z 4.5 moving 2 per tick toward a mob at z 6.5. Two ticks are enough to
        // reach it, yet the mob keeps 20 health.
        back.setPos(0.5, 2, 4.5);
        back.setDeltaMovement(0, 0, 2);
        h.level.addFreshEntity(back);
        h.tick(2);
        assertEquals(20, m.getHealth());
    }

    @Test
    void vanillaAnvilRefusesForgedWeaponsButNotArrowheads() {
        ItemStack ingot = new ItemStack(Items.IRON_INGOT), sword = new ItemStack(Items.IRON_SWORD);
        // post returns the event. Of the four pairs, only the two holding a forged weapon from
        // family 0 or 15 are canceled; family 16 and the plain iron pair are not.
        assertEquals(List.of(true, true, false, false), Stream.of(new AnvilUpdateEvent(w(0, 0, null), ingot), new AnvilUpdateEvent(sword, w(15, 4, null)),
                new AnvilUpdateEvent(w(16, 4, null), ingot), new AnvilUpdateEvent(sword, ingot)).map(e -> NeoForge.EVENT_BUS.post(e).isCanceled()).toList());
    }

    @Test
    void flailMotionFollowsUseSwingAndIdle() {
        // The property is looked up under this mod's namespace.
        var motion = RegisterRangeSelectItemModelPropertyEvent.property(Identifier.fromNamespaceAndPath(ForgingMod.ID, "flail_motion"));
        var cl = Minecraft.getInstance().level;
        ItemStack f = w(13, 0, null);
        p.setItemInHand(InteractionHand.MAIN_HAND, f);
        p.gameMode.useItem(InteractionHand.MAIN_HAND);
        h.tick(13);
        // After 13 ticks of use the value is 6. Two ticks after release it is 3, and three ticks
        // later 13.
        assertEquals(6, motion.get(f, cl, p, 0));
        p.gameMode.releaseUsingItem();
        h.tick(2);
        assertEquals(3, motion.get(f, cl, p, 0));
        h.tick(3);
        assertEquals(13, motion.get(f, cl, p, 0));
        h.tick(2);
        // Two more ticks bring the idle sway 1 + .8 sin(.09 × tickCount), which always stays
        // within .2 to 1.8.
        assertEquals((float) (1 + 0.8 * Math.sin(0.09 * p.tickCount)), motion.get(f, cl, p, 0));
        // With no entity, or with a ThrownSpear as the entity, the property reads 0.
        assertEquals(List.of(0f, 0f), List.of(motion.get(f, cl, null, 0), motion.get(f, cl, new ThrownSpear(ForgingMod.SPEAR_ENTITY.get(), h.level), 0)));
    }
}
