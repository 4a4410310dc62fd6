/*
 * Runs six workshop stations from one block entity: forge, anvil, quench barrel, grindstone,
 * assembly table and lathe, with the kind read from the block. A player's use enters through
 * interact, which sends kinds 3 and up to craftStation and handles fuel, metal, tongs, hammering
 * and quenching itself; the grinding and turning passes go through processPass. The piece being
 * worked sits in metal (plus handle on the assembly table), and its progress counters live in the
 * item's custom data, read and written through Work. The static tick burns forge fuel and heats
 * the held piece. Every state change ends in changed, which recomputes the block-state properties
 * and pushes the saved data to clients.
 */
package net.midemex.forging;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Only fuel, water, shaftMode, lastHit and the two stacks are saved; the station kind is not.
 */
public class StationEntity extends BlockEntity {
    /**
     * The single working stack for every kind: a blank on forge or anvil, the quenched blade in
     * the barrel, a blade on grindstone or assembly table, a log on the lathe; EMPTY means idle.
     */
    ItemStack metal = ItemStack.EMPTY;
    /**
     * Filled only on the assembly table, and only with a handle whose "turned" value is 1.
     */
    public ItemStack handle = ItemStack.EMPTY;
    /**
     * fuel counts burn ticks: each coal or charcoal adds 1200, and each forge tick removes 1.
     * water counts quenches left and is reset to 8 by a water bucket.
     */
    int fuel = 0, water = 0;
    /**
     * Decides whether a finished lathe piece becomes an arrow shaft or a handle.
     */
    public boolean shaftMode = false;
    /**
     * Game time of the last strike or pass, shared by hammer and processPass for pacing; -1000
     * makes the first action pass the "too fast" checks.
     */
    long lastHit = -1000;
    public StationEntity(BlockPos p, BlockState s) { super(ForgingMod.STATION.get(), p, s); }

    public int stationKind() { return kind(); }
    public ItemStack workpiece() { return metal; }

    /**
     * The station kind comes from the block, not from saved data: 0 forge, 1 anvil, 2 barrel, 3
     * grindstone, 4 assembly table, 5 lathe.
     */
    int kind() { return ((StationBlock) getBlockState().getBlock()).kind; }

    void msg(Player p, String s) { p.sendOverlayMessage(Component.literal(s)); }

    /**
     * A null player makes the sound play for everyone nearby, including the user.
     */
    void sound(SoundEvent ev, float pitch) {
        level.playSound(null, worldPosition, ev, SoundSource.BLOCKS, .7f, pitch);
    }

    /**
     * Server-only; n particles appear just above the block centre, spread 0.18 sideways.
     */
    void spark(SimpleParticleType type, int n) {
        if (level instanceof ServerLevel sl) sl.sendParticles(type, worldPosition.getX()+0.5, worldPosition.getY()+1, worldPosition.getZ()+0.5, n, .18, .05, .18, .025);
    }

    /**
     * Forge and anvil (kind 0 or 1) first re-pick a family the metal can pay for. The block is lit
     * for a fueled forge, an anvil holding metal at heat 600 or more, or a barrel with water.
     */
    void changed() {
        if (kind() <= 1) Work.selectAffordable(metal, false);
        setChanged();
        BlockState s = getBlockState(); boolean lit = kind() == 0 && fuel > 0
            || kind() == 1 && !metal.isEmpty() && Work.heat(metal, level.getGameTime()) >= 600
            || kind() == 2 && water > 0;
        // PHASE is always written as 0 here.
        int phase = 0;
        // STAGE is capped at 3. The anvil uses strikes/8, so 24 strikes give 3. The lathe uses
        // turns/4 and the grindstone grinds/4, so 9 turns give 2.
        int stage = metal.isEmpty() ? 0 : kind() == 1 ? Math.min(3, Work.value(metal, "strikes") / 8) :
            Math.min(3, Work.value(metal, kind() == 5 ? "turns" : "grinds") / 4);
        BlockState next = s.setValue(StationBlock.LIT, lit).setValue(StationBlock.WORK, !metal.isEmpty())
            .setValue(StationBlock.PHASE, phase).setValue(StationBlock.STAGE, stage)
            .setValue(StationBlock.FAMILY, Work.family(metal));
        // The block is replaced only when a property changed, to avoid needless neighbour updates.
        // sendBlockUpdated always runs so clients get the new item data even when the state is the
        // same.
        if (!s.equals(next)) level.setBlock(worldPosition, next, Block.UPDATE_ALL);
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    /**
     * An assembly table places its extension block on the clockwise side every 20 ticks, but only
     * into air.
     */
    public static void tick(Level lvl, BlockPos pos, BlockState st, StationEntity e) {
        if (e.kind() == 4 && lvl.getGameTime() % 20 == 0) {
            BlockPos extra = pos.relative(st.getValue(StationBlock.FACING).getClockWise());
            if (lvl.getBlockState(extra).isAir()) lvl.setBlock(extra, st.setValue(AssemblyBlock.EXTENSION, true), Block.UPDATE_ALL);
        }
        // The 20-tick refresh lets an anvil's LIT property drop once its metal cools below 600,
        // even when nothing else happens.
        if (lvl.getGameTime() % 20 == 0) e.changed();
        // A burning forge adds 2 heat per tick to the held piece. At 1020 or more it gains a flaw
        // and is knocked back to 950. Example: a new blank at 20 reaches 600 after 290 ticks,
        // about 14.5 seconds, which is the "about 15 seconds" the fuel message quotes.
        if (e.kind() == 0 && e.fuel > 0) {
            e.fuel--;
            if (!e.metal.isEmpty()) {
                int h = Work.heat(e.metal, lvl.getGameTime());
                if (h >= 1020) { Work.put(e.metal, "flaws", Work.value(e.metal, "flaws") + 1); Work.heat(e.metal, 950, lvl.getGameTime()); }
                else Work.heat(e.metal, h + 2, lvl.getGameTime());
            }
            if (lvl.getGameTime() % 10 == 0) e.spark(ParticleTypes.FLAME, 2);
            e.changed();
        }
    }

    public void open(Player p) {
        // Every station kind opens the same ForgeMenu, bound to this entity.
        p.openMenu(new SimpleMenuProvider((id, inv, player) -> new ForgeMenu(id, inv, this),
            Component.literal("Midemex Workshop")));
    }

    /**
     * The checks run in order and the first match returns. Anything that falls through ends in
     * cold removal or a status message.
     */
    public void interact(Player p, InteractionHand hand, BlockHitResult hit) {
        ItemStack hold = p.getItemInHand(hand); long now = level.getGameTime();
        if (kind() >= 3) { craftStation(p, hand, hit); return; }
        // A barrel holding a quenched piece hands it over on any click, whatever the player is
        // holding.
        if (kind() == 2 && !metal.isEmpty()) {
            give(p, metal.copy()); metal = ItemStack.EMPTY; changed();
            sound(SoundEvents.ITEM_PICKUP, 1f);
            msg(p, "Quenched workpiece collected. Place on anvil and add handle."); return;
        }
        if (kind() == 0) {
            if (hold.is(Items.COAL) || hold.is(Items.CHARCOAL)) {
                // Coal is refused only above 2000 fuel, so fuel can reach 3200.
                if (fuel > 2000) { msg(p, "Forge already has enough fuel."); return; }
                hold.shrink(1); fuel += 1200; sound(SoundEvents.FIRECHARGE_USE, 1f); changed();
                msg(p, "Fuel added. Heating red hot takes about 15 seconds."); return;
            }
            // Metal is counted in quarter units. It is refused once hammering has started, if its
            // material differs from the piece's (a piece with no material counts as iron), or if
            // the total would pass 16. Example: 12 units plus a 4-unit ingot gives 16 and is
            // accepted; the next ingot is refused.
            if (Work.inputUnits(hold) > 0) {
                int added = Work.inputUnits(hold);
                if (!metal.isEmpty() && Work.value(metal, "strikes") > 0) { msg(p, "Cannot add metal to a started workpiece."); return; }
                int previous = metal.isEmpty() ? 0 : Work.units(metal); String material = Metals.material(hold);
                if (!metal.isEmpty() && !Work.data(metal).getStringOr("material", "iron").equals(material)) {
                    msg(p, "Keep one metal per billet. Mix alloys in crucible first."); return;
                }
                if (previous + added > 16) { msg(p, "Maximum 4 ingots per workpiece (16 quarters)."); return; }
                // A new blank starts at heat 20.
                if (metal.isEmpty()) { metal = new ItemStack(ForgingMod.BLANK.get()); Work.heat(metal, 20, now); }
                Work.put(metal, "metal_units", previous + added); Work.selectAffordable(metal, true);
                // The material is written after the check, so the first metal added sets it.
                CustomData.update(DataComponents.CUSTOM_DATA, metal, t -> t.putString("material", material));
                hold.shrink(1); changed();
                msg(p, "Metal added: " + (previous + added) + " quarter units. Selected " + ForgingMod.FAMILIES[Work.family(metal)] + ". Cycle affordable types here or on anvil."); return;
            }
            // The changed tongs are put back into the hand as a copy and the inventory is flagged,
            // so their new data is written back.
            if (hold.is(ForgingMod.TONGS.get())) { transfer(p, hold, now); p.setItemInHand(hand, hold.copy()); p.getInventory().setChanged(); return; }
        } else if (kind() == 1) {
            if (hold.is(ForgingMod.TONGS.get())) { transfer(p, hold, now); p.setItemInHand(hand, hold.copy()); p.getInventory().setChanged(); return; }
            if (hold.is(ForgingMod.HAMMER.get()) && !metal.isEmpty() && metal.is(ForgingMod.BLANK.get())) {
                // The family can be cycled only before the first strike; after that it is fixed.
                if (p.isShiftKeyDown() && Work.value(metal, "strikes") == 0) {
                    cycleFamily(1); changed();
                    msg(p, "Selected " + (Work.family(metal) + 1) + "/" + ForgingMod.FAMILIES.length + ": " + ForgingMod.FAMILIES[Work.family(metal)] + ". Shift-use hammer to cycle."); return;
                }
                hammer(p, hold, hand, hit, now); return;
            }
            if (hold.is(ForgingMod.BLADE.get()) || hold.is(ForgingMod.HANDLE.get())) {
                msg(p, "Use the custom Assembly Table after grinding, not this anvil."); return;
            }
        } else {
            if (hold.is(Items.WATER_BUCKET)) {
                // Filling always resets to 8 quenches, whatever water is left; creative players
                // keep their bucket.
                water = 8; if (!p.isCreative()) p.setItemInHand(hand, new ItemStack(Items.BUCKET)); changed();
                sound(SoundEvents.BUCKET_EMPTY, 1f); msg(p, "Barrel filled: 8 quenches."); return;
            }
            // Quenching requires water, 24 strikes, heat from 600 to 950 and an empty barrel,
            // checked in that order. It uses one water, turns the blank into a blade with a
            // family-specific quenched model, cools it to 20 and empties the tongs.
            if (hold.is(ForgingMod.TONGS.get()) && Work.loaded(hold)) {
                if (water <= 0) { msg(p, "Fill this barrel with a water bucket first."); return; }
                if (Work.value(hold, "strikes") < 24) { msg(p, "Workpiece unfinished. Hammer 24 valid strikes before quenching."); return; }
                int h = Work.heat(hold, now); if (h < 600 || h > 950) { msg(p, "Quench at 600-950 heat. Reheat if too cold."); return; }
                if (!metal.isEmpty()) { msg(p, "Collect the previous quenched workpiece first."); return; }
                water--; ItemStack out = Work.convert(hold, ForgingMod.BLADE.get()); Work.put(out, "loaded", 0);
                out.set(DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath(ForgingMod.ID, "quenched_" + ForgingMod.FAMILIES[Work.family(out)]));
                Work.heat(out, 20, now); Work.clearTongs(hold); p.setItemInHand(hand, hold.copy()); p.getInventory().setChanged();
                metal = out; spark(ParticleTypes.CLOUD, 24); sound(SoundEvents.FIRE_EXTINGUISH, 1f); changed();
                msg(p, "Quenched! Right-click the barrel again to collect your workpiece. Tongs remain in your hand."); return;
            }
        }
        // Shift-use takes back a piece only when its heat is 100 or less.
        if (p.isShiftKeyDown() && !metal.isEmpty() && Work.heat(metal, now) <= 100) { give(p, metal); metal = ItemStack.EMPTY; changed(); msg(p, "Cold workpiece removed."); return; }
        status(p, now);
    }

    /**
     * Grindstone: an empty grindstone takes a blade and opens the UI, and at 16 grinds any use
     * collects the output. Assembly table: it needs a blade with 16 grinds and a handle with
     * "turned" 1; an empty hand with both loaded assembles, and shift-use returns only the blade.
     * Lathe: logs are mounted, and 12 turns give the finished piece.
     */
    void craftStation(Player p, InteractionHand hand, BlockHitResult hit) {
        ItemStack hold = p.getItemInHand(hand); long now = level.getGameTime();
        if (kind() == 3) {
            if (metal.isEmpty() && hold.is(ForgingMod.BLADE.get())) { metal = hold.copyWithCount(1); hold.shrink(1); changed(); msg(p, "Grinding sequence started."); open(p); return; }
            if (!metal.isEmpty() && Work.value(metal, "grinds") >= 16) { give(p, groundOutput()); metal = ItemStack.EMPTY; changed(); msg(p, "Finished ground head collected. Take it to Assembly Table."); return; }
            open(p); return;
        }
        if (kind() == 4) {
            if (metal.isEmpty() && hold.is(ForgingMod.BLADE.get())) {
                if (Work.value(hold, "grinds") < 16) { msg(p, "Grind this quenched head at the custom grindstone first."); return; }
                metal = hold.copyWithCount(1); hold.shrink(1); changed(); return;
            }
            if (hold.is(ForgingMod.HANDLE.get())) {
                if (Work.value(hold, "turned") != 1) { msg(p, "Use a lathe-made handle."); return; }
                if (!handle.isEmpty()) { msg(p, "Handle already loaded."); return; }
                handle = hold.copyWithCount(1); hold.shrink(1); changed(); return;
            }
            if (!metal.isEmpty() && !handle.isEmpty() && hold.isEmpty()) { assemble(p); return; }
            if (p.isShiftKeyDown() && !metal.isEmpty()) { give(p, metal.copy()); metal = ItemStack.EMPTY; changed(); return; }
        }
        if (kind() == 5) {
            if (metal.isEmpty() && hold.is(ItemTags.LOGS)) {
                metal = hold.copyWithCount(1); hold.shrink(1);
                Work.put(metal, "turns", 0); Work.put(metal, "turn_good", 0); changed();
                msg(p, "Log mounted. Use gouge, skew, parting tools in order in the lathe UI."); return;
            }
            if (!metal.isEmpty() && Work.value(metal, "turns") >= 12) {
                ItemStack h = new ItemStack(shaftMode ? ForgingMod.ARROW_SHAFT.get() : ForgingMod.HANDLE.get());
                Handles.finish(h, metal); Work.put(h, "turned", 1);
                // Handle quality is min(4, turn_good/3): 12 clean passes give 4, 7 give 2.
                Work.put(h, "handle_quality", Math.min(4, Work.value(metal, "turn_good") / 3));
                metal = ItemStack.EMPTY; give(p, h); changed();
                msg(p, (shaftMode ? "Turned arrow shaft" : "Turned handle") + " collected. Quality " + Work.value(h, "handle_quality") + "/4."); return;
            }
            // The required tool follows the turn count: 0–3 gouge, 4–7 skew, 8–11 parting. The
            // tool index passed is turns/4, so on the lathe processPass always sees the right
            // tool, and only timing decides a clean pass.
            var expected = Work.value(metal, "turns") < 4 ? ForgingMod.GOUGE.get() :
                Work.value(metal, "turns") < 8 ? ForgingMod.SKEW.get() : ForgingMod.PARTING.get();
            if (!metal.isEmpty() && hold.is(expected)) { processPass(p, Work.value(metal, "turns") / 4); hold.hurtAndBreak(1, p, hand); return; }
        }
        status(p, now);
    }

    /**
     * Returns without effect unless both parts are loaded and the blade has 16 grinds. The weapon
     * item comes from WEAPONS by family and quality tier.
     */
    public void assemble(Player p) {
        if (metal.isEmpty() || handle.isEmpty() || Work.value(metal, "grinds") < 16) return;
        int q = Work.quality(metal), hq = Work.value(handle, "handle_quality");
        ItemStack out = Work.convert(metal, ForgingMod.WEAPONS.get(Work.family(metal)).get(q).get());
        // Bonus = 3 × clean grinds / 16; 12 clean grinds give +2.25 attack damage in the main
        // hand, added to the item's existing modifiers.
        int grind = Work.value(metal, "grind_good"); double bonus = 3.0 * grind / 16;
        ItemAttributeModifiers mods = out.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        out.set(DataComponents.ATTRIBUTE_MODIFIERS, mods.withModifierAdded(Attributes.ATTACK_DAMAGE,
            new AttributeModifier(Identifier.fromNamespaceAndPath(ForgingMod.ID, "grind_bonus"), bonus, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND));
        // Max durability is scaled by 0.80 + 0.05 × handle quality and truncated; a base of 250
        // with quality 2 gives 225, with quality 4 it stays 250.
        int base = out.getMaxDamage(); out.set(DataComponents.MAX_DAMAGE, (int)(base * (0.80 + 0.05 * hq)));
        Work.put(out, "handle_quality", hq);
        String mat = Work.data(metal).getStringOr("material", "iron");
        // The name capitalises the stored material's first letter and adds the tier and family
        // names.
        out.set(DataComponents.CUSTOM_NAME, Component.literal(mat.substring(0,1).toUpperCase()+mat.substring(1)+" " + ForgingMod.TIERS[q] + " " + ForgingMod.FAMILIES[Work.family(metal)]));
        out.remove(DataComponents.REPAIRABLE); out.remove(DataComponents.ENCHANTABLE);
        Handles.apply(out, handle);
        handle = ItemStack.EMPTY; metal = ItemStack.EMPTY; give(p, out); sound(SoundEvents.ANVIL_USE, 1f); changed();
        msg(p, "Weapon assembled. Grind bonus +" + String.format(Locale.ROOT, "%.2f", bonus) + " damage. Handle quality " + hq + "/4.");
    }

    /**
     * Runs one grinding (kind 3, 16 passes) or turning (kind 5, 12 passes) step and returns true
     * only when a pass was recorded. Passes must be at least 6 ticks apart.
     */
    boolean processPass(Player p, int tool) {
        if (metal.isEmpty() || kind() != 3 && kind() != 5) return false;
        long now = level.getGameTime(); String key = kind() == 3 ? "grinds" : "turns"; String good = kind() == 3 ? "grind_good" : "turn_good";
        int n = Work.value(metal, key); int stages = kind() == 3 ? 16 : 12;
        if (n >= stages) { msg(p, "Finished. Collect output."); return false; }
        if (now - lastHit < 6) { msg(p, "Too fast, let the wheel turn."); return false; }
        // On the grindstone the right tool index is (2n + family) mod 3; for family 1 at pass 2 it
        // is 5 mod 3 = 2.
        boolean correct = kind() == 3 ? tool == Math.floorMod(n * 2 + Work.family(metal), 3) : tool == n / 4;
        // now/4 % 4 cycles every 16 ticks, so a pass is clean only in ticks 8–11 of each cycle. A
        // rough pass still counts towards the total.
        int phase = (int) (now / 4 % 4); boolean clean = phase == 2 && correct;
        Work.put(metal, key, n + 1); if (clean) Work.put(metal, good, Work.value(metal, good) + 1);
        lastHit = now; changed(); sound(kind() == 3 ? SoundEvents.GRINDSTONE_USE : SoundEvents.WOOD_HIT, clean ? 1.4f : 0.8f);
        spark(kind() == 3 ? ParticleTypes.CRIT : ParticleTypes.POOF, 4); msg(p, (clean ? "Clean pass! " : "Rough pass. ") + (n + 1) + "/" + stages); return true;
    }

    /**
     * Walks the families in direction dir with wrap-around and takes the first whose METAL_COST
     * the piece's units cover. The last step comes back to the current family, so when nothing
     * else fits the family stays as it is. Example with 5 families, f=2, dir=1: it tries 3, 4, 0,
     * 1, 2.
     */
    void cycleFamily(int dir) {
        int f = Work.family(metal);
        for (int i = 1; i <= ForgingMod.FAMILIES.length; i++) {
            int c = Math.floorMod(f + dir * i, ForgingMod.FAMILIES.length);
            if (ForgingMod.METAL_COST[c] <= Work.units(metal)) { Work.put(metal, "family", c); break; }
        }
        changed();
    }

    /**
     * Splits leftover quarters into 4-, 2- and 1-unit pieces of the same material; 7 gives one of
     * each, and 0 or less gives nothing.
     */
    void refund(Player p, int units) {
        String m = Work.data(metal).getStringOr("material", "iron");
        if (units >= 4) give(p, new ItemStack(Metals.piece(m, 4), units / 4)); units %= 4;
        if (units >= 2) give(p, new ItemStack(Metals.piece(m, 2))); units %= 2;
        if (units == 1) give(p, new ItemStack(Metals.piece(m, 1)));
    }

    ItemStack groundOutput() {
        // Family 16 becomes its finished weapon straight off the grindstone; every other family
        // leaves as a copy of the ground blade.
        return Work.family(metal) == 16 ? Work.convert(metal, ForgingMod.WEAPONS.get(16).get(Work.quality(metal)).get()) : metal.copy();
    }

    /**
     * Whatever does not fit in the inventory is dropped at the player.
     */
    void give(Player p, ItemStack s) { if (!p.getInventory().add(s)) p.drop(s, false); }

    /**
     * With loaded tongs, the piece moves onto the station, keeping its data and heat, and lastHit
     * is reset so the first strike is not paced against an old one. With empty tongs, a blade goes
     * straight to the player; any other piece moves onto the tongs with all its custom data and
     * heat.
     */
    void transfer(Player p, ItemStack tongs, long now) {
        if (Work.loaded(tongs)) {
            if (!metal.isEmpty()) { msg(p, "Station already holds a workpiece."); return; }
            lastHit = -1000; metal = Work.convert(tongs, ForgingMod.BLANK.get()); Work.put(metal, "loaded", 0);
            Work.heat(metal, Work.heat(tongs, now), now); Work.clearTongs(tongs); changed(); status(p, now); return;
        }
        if (!metal.isEmpty()) {
            if (metal.is(ForgingMod.BLADE.get())) { give(p, metal); metal = ItemStack.EMPTY; changed(); return; }
            tongs.set(DataComponents.CUSTOM_DATA, metal.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY));
            Work.put(tongs, "loaded", 1); tongs.set(DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath(ForgingMod.ID, "hot_tongs"));
            Work.heat(tongs, Work.heat(metal, now), now); metal = ItemStack.EMPTY; changed();
            msg(p, "Tongs gripping hot metal. Place on anvil or reheat in forge."); return;
        }
        msg(p, "No metal here. Insert an iron ingot in the forge first.");
    }

    /**
     * The checks run in this order: 24 strikes done, heat below 600, metal too short for the
     * family, less than 10 ticks since the last strike.
     */
    void hammer(Player p, ItemStack tool, InteractionHand hand, BlockHitResult hit, long now) {
        int h = Work.heat(metal, now), n = Work.value(metal, "strikes");
        if (n >= 24) { msg(p, "Blade shaped. Use tongs, reheat if needed, then quench."); return; }
        if (h < 600) { msg(p, "Too cold. Use tongs to return it to the forge."); return; }
        Work.selectAffordable(metal, false);
        int required = ForgingMod.METAL_COST[Work.family(metal)];
        if (Work.units(metal) < required) {
            msg(p, "Not enough metal. Need " + required + " quarters for " + ForgingMod.FAMILIES[Work.family(metal)] + ". Choose another type or add metal in forge."); return;
        }
        long time = now - lastHit; if (time < 10) { msg(p, "Too fast. Allow about 0.8 seconds between strikes."); return; }
        // Targets alternate between 0.30 and 0.70 along the anvil, starting at 0.30 on strike 0.
        double target = n % 2 == 0 ? .30 : .70;
        double x = hit.getLocation().x - worldPosition.getX(), z = hit.getLocation().z - worldPosition.getZ();
        // Hit position measured along the anvil's length, relative to its facing
        double along = switch (getBlockState().getValue(StationBlock.FACING)) {
            // NORTH, and anything not listed, uses x. Facing SOUTH, a hit at x=0.25 gives 0.75,
            // within 0.18 of the 0.70 target.
            case EAST -> z; case SOUTH -> 1 - x; case WEST -> 1 - z; default -> x;
        };
        boolean aim = Math.abs(along - target) < .18 && hit.getDirection() == Direction.UP;
        // The rhythm window is 12–26 ticks. After transfer, lastHit is -1000, so the first strike
        // passes through the lastHit < 0 case rather than the window.
        boolean rhythm = lastHit < 0 || n == 0 || time >= 12 && time <= 26;
        // A clean strike needs aim on the top face, rhythm, and heat from 650 to 900.
        boolean good = aim && rhythm && h >= 650 && h <= 900;
        // The first strike refunds every quarter above the family's cost and trims the piece to
        // exactly that cost.
        if (n == 0) { refund(p, Work.units(metal) - required); Work.put(metal, "metal_units", required); }
        Work.put(metal, "strikes", n + 1); if (good) Work.put(metal, "good", Work.value(metal, "good") + 1); else Work.put(metal, "flaws", Work.value(metal, "flaws") + 1);
        // Each strike costs 12 heat and 1 tool durability, clean or flawed.
        Work.heat(metal, h - 12, now); lastHit = now; tool.hurtAndBreak(1, p, hand);
        sound(SoundEvents.ANVIL_LAND, good ? 1.4f : .7f); spark(ParticleTypes.LAVA, 3); changed();
        // "Next" names the following strike's target: an even strike count means LEFT (0.30).
        msg(p, (good ? "Clean strike! " : "Flawed strike. ") + (n + 1) + "/24 | Heat " + (h - 12) + " | Next: top " + ((n + 1) % 2 == 0 ? "LEFT" : "RIGHT") + " | Aim for 0.6-1.3s rhythm");
    }

    void status(Player p, long now) {
        // For grindstone, assembly table and lathe, only whether a piece is loaded is reported.
        if (kind() >= 3) { msg(p, "Empty hand opens " + (kind() == 3 ? "grinding" : kind() == 4 ? "assembly" : "lathe") + " UI. Work: " + !metal.isEmpty()); return; }
        if (kind() == 2) { msg(p, "Water: " + water + "/8 | " + (metal.isEmpty() ? "Use hot finished workpiece with tongs." : "Output ready! Right-click to collect.")); return; }
        if (metal.isEmpty()) { msg(p, kind() == 0 ? "Empty-hand use opens forge UI. Add coal, iron, then tongs." : "Empty-hand use opens minigame UI. Place metal with tongs; alternate strikes."); return; }
        msg(p, "Type: " + ForgingMod.FAMILIES[Work.family(metal)] + " | Metal: " + Work.units(metal) + " quarters | Heat: " + Work.heat(metal, now) + " | Strikes: " + Work.value(metal, "strikes") + "/24 | Quality: " + ForgingMod.TIERS[Work.quality(metal)] + " | Next top " + (Work.value(metal, "strikes") % 2 == 0 ? "LEFT" : "RIGHT"));
    }

    /**
     * Runs only on the server. Each stack is emptied after it is popped, so a second call drops
     * nothing.
     */
    public void dropContents() {
        if (level != null && !level.isClientSide() && !handle.isEmpty()) { Block.popResource(level, worldPosition, handle); handle = ItemStack.EMPTY; }
        if (level != null && !level.isClientSide() && !metal.isEmpty()) { Block.popResource(level, worldPosition, metal); metal = ItemStack.EMPTY; }
    }

    @Override public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
    /**
     * The update tag carries the full saved data, so clients receive metal, handle and the
     * counters.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider provider) { return saveWithoutMetadata(provider); }
    /**
     * Contents drop before the block entity is removed.
     */
    @Override public void preRemoveSideEffects(BlockPos pos, BlockState state) { dropContents(); super.preRemoveSideEffects(pos, state); }

    @Override protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out); out.store("handle", ItemStack.OPTIONAL_CODEC, handle); out.store("metal", ItemStack.OPTIONAL_CODEC, metal);
        out.putBoolean("shaft_mode", shaftMode); out.putInt("fuel", fuel); out.putInt("water", water); out.putLong("last_hit", lastHit);
    }
    @Override protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in); handle=in.read("handle", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY);
        // The load defaults match the field initialisers, so missing keys give a fresh station.
        metal=in.read("metal", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY); shaftMode=in.getBooleanOr("shaft_mode", false); fuel=in.getIntOr("fuel",0); water=in.getIntOr("water",0); lastHit=in.getLongOr("last_hit", -1000);
    }
}
