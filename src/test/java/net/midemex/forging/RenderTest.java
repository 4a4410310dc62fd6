/*
 * Checks what the registered renderers submit, by reading the SubmitNodeCollector returned by
 * BlockEntityRenderers.draw or EntityRenderers.draw. Each test builds its world through Host
 * (placing, using, ticking) and then inspects two outputs. The first is item models with their
 * pose matrices and packed light. The second is raw geometry lists whose vertices come in boxes of
 * 24. The helpers turn geometry into numbers (texture path, vertex color, distance from the lathe
 * axis, extent or midpoint along one axis), so assertions compare sizes and positions rather than
 * whole meshes.
 */
package net.midemex.forging;

import static org.junit.jupiter.api.Assertions.*;

import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector.Geometry;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** J21: the registered renderers draw the client copies of the block entities and the thrown spear. */
class RenderTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with a fresh Host. P
     * and Q lie three blocks apart along x, so two machines can stand side by side.
     */
    final Host h = new Host();
    static final BlockPos P = new BlockPos(0, 1, 0), Q = new BlockPos(3, 1, 0);

    /**
     * Reads the block entity from Minecraft's client level rather than h.level, so what is checked
     * is the client copy of the server state.
     */
    SubmitNodeCollector draw(BlockPos p) { return BlockEntityRenderers.draw(Minecraft.getInstance().level.getBlockEntity(p), 0); }

    /**
     * Drops the namespace of each submitted item model, so assertions compare bare paths such as
     * "coal" or "ingot_mold", in submission order.
     */
    static List<String> models(SubmitNodeCollector c) { return c.items.stream().map(i -> i.model().getPath()).toList(); }

    /**
     * Masks off the alpha byte so colors compare as 0xRRGGBB.
     */
    static int rgb(Geometry g, int v) { return g.vertices().get(v).color & 0xFFFFFF; }

    static String texture(Geometry g) { return g.renderType().texture().getPath(); }

    /** Largest distance of a vertex from the lathe's spin axis (x, 13/16 high, block centre). */
    static float reach(Geometry g) { return (float) g.vertices().stream().mapToDouble(v -> Math.hypot(v.position.y - .8125, v.position.z - .5)).max().orElse(0); }

    /** Extent of a geometry along x, y or z (axis 0, 1, 2) from vertex from, over n vertices. */
    static float size(Geometry g, int axis, int from, int n) { var s = along(g, axis, from, n); return (float) (s.getMax() - s.getMin()); }

    /**
     * Uses only the first box (vertices 0 to 23). For the pour stream in the mold table test, this
     * gives the stream's centre on x or z.
     */
    static float mid(Geometry g, int axis) { var s = along(g, axis, 0, 24); return (float) (s.getMax() + s.getMin()) / 2; }

    /**
     * Shared by size and mid. It takes the sublist [from, from + n), so box k is read with from =
     * 24k and n = 24.
     */
    static DoubleSummaryStatistics along(Geometry g, int axis, int from, int n) {
        return g.vertices().subList(from, from + n).stream().mapToDouble(v -> v.position.get(axis)).summaryStatistics();
    }

    @Test
    void grindstoneAndLatheDrawTheirTurningParts() {
        h.place(ForgingMod.GRINDER_ITEM.get(), P);
        // Right after placing, the grindstone already submits one stone-textured geometry of 288
        // vertices, that is 12 boxes of 24.
        var g = draw(P).geometry;
        assertEquals(1, g.size());
        assertEquals(288, g.get(0).vertices().size());
        assertEquals("textures/block/stone.png", texture(g.get(0)));
        h.place(ForgingMod.LATHE_ITEM.get(), Q);
        // An empty lathe submits nothing; it draws only after a log has been used on it.
        assertTrue(draw(Q).geometry.isEmpty());
        h.use(Q, new ItemStack(Items.DARK_OAK_LOG));
        g = draw(Q).geometry;
        // A dark oak log becomes 8 segments, each 288 vertices with the log's own texture and a
        // reach of 2.2/16 (.1375). So an untouched blank has the same radius in every segment.
        assertEquals(8, g.size());
        for (Geometry s : g) {
            assertEquals(288, s.vertices().size());
            assertEquals("textures/block/dark_oak_log.png", texture(s));
            assertEquals(2.2f / 16, reach(s), 1e-4);
        }
        // a forge holding metal has nothing turning
        h.place(ForgingMod.FORGE_ITEM.get(), P.relative(Direction.SOUTH, 3));
        h.use(P.relative(Direction.SOUTH, 3), new ItemStack(Items.IRON_INGOT));
        var c = draw(P.relative(Direction.SOUTH, 3));
        assertTrue(c.geometry.isEmpty() && c.items.isEmpty());
    }

    @Test
    void latheSegmentsFollowTheProfileAndThinWithTurns() {
        h.place(ForgingMod.LATHE_ITEM.get(), Q);
        h.use(Q, new ItemStack(Items.OAK_LOG));
        h.use(Q, ItemStack.EMPTY);
        // The id is read after the empty-handed use has opened the lathe menu, and the button
        // clicks below go to that menu.
        int id = h.player.containerMenu.containerId;
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(id, 31);
        // Button 31 is refused without a lathe tool in the inventory, and the first segment keeps
        // the base radius.
        assertEquals("A lathe tool is required to edit the profile.", h.msg());
        assertEquals(2.2f / 16, reach(draw(Q).geometry.get(0)), 1e-4);
        h.player.getInventory().add(new ItemStack(ForgingMod.GOUGE.get()));
        // With a gouge carried, buttons 31 and 44 reshape the profile. Segment 0 grows to 4/3 of
        // .1375 (about .1833), segment 1 stays at .1375 and segment 7 shrinks to 2/3 (about
        // .0917).
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(id, 31);
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(id, 44);
        var g = draw(Q).geometry;
        assertEquals(2.2f / 16 * 4 / 3, reach(g.get(0)), 1e-4);
        assertEquals(2.2f / 16, reach(g.get(1)), 1e-4);
        assertEquals(2.2f / 16 * 2 / 3, reach(g.get(7)), 1e-4);
        // Four gouge uses, each followed by 6 ticks, take segment 1 from 2.2/16 down to 1.85/16, a
        // loss of .35/16 in all.
        for (int i = 0; i < 4; i++) { h.use(Q, new ItemStack(ForgingMod.GOUGE.get())); h.tick(6); }
        assertEquals(1.85f / 16, reach(draw(Q).geometry.get(1)), 1e-4);
    }

    @Test
    void assemblyTableDrawsHeadAndGripModels() {
        h.place(ForgingMod.ASSEMBLY_ITEM.get(), P);
        ItemStack blade = new ItemStack(ForgingMod.BLADE.get()), handle = new ItemStack(ForgingMod.HANDLE.get());
        // These blade values (family 2, 16 grinds, 24 strikes, 20 good) yield the head model
        // assembly_head_rare_steel_axe at scale 1.3. The turned handle adds assembly_grip_axe
        // after it.
        Work.put(blade, "family", 2); Work.put(blade, "grinds", 16); Work.put(blade, "strikes", 24); Work.put(blade, "good", 20);
        Work.put(handle, "turned", 1);
        h.use(P, blade);
        h.use(P, handle);
        var c = draw(P);
        assertEquals(List.of("assembly_head_rare_steel_axe", "assembly_grip_axe"), models(c));
        assertEquals(1.3f, c.items.get(0).pose().getScale(new Vector3f()).x, 1e-4);
        h.use(P, ItemStack.EMPTY);
        // Button 20 of the opened menu assembles the weapon. Afterwards the table draws no items,
        // so both parts have left it.
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(h.player.containerMenu.containerId, 20);
        assertTrue(h.msg().startsWith("Weapon assembled."));
        assertTrue(draw(P).items.isEmpty());
    }

    @Test
    void furnaceDrawsFuelStackBurningGlowAndProject() {
        h.place(ForgingMod.FURNACE_ITEM.get(), P);
        h.use(P, new ItemStack(Items.COAL, 3));
        h.use(P, new ItemStack(Items.IRON_INGOT));
        h.tick(20);
        var c = draw(P);
        // After 3 coal, an iron ingot and 20 ticks, the three coal models come first and the
        // project, a blade_blank, comes last.
        assertEquals(List.of("coal", "coal", "coal", "blade_blank"), models(c));
        // Packed light 0xF00000 is full sky light with zero block light, while 0xF000F0 also has
        // full block light. So of the four items, only the third coal is drawn glowing.
        assertEquals(List.of(0xF00000, 0xF00000, 0xF000F0, 0xF00000), c.items.stream().map(SubmitNodeCollector.Item::light).toList());
        assertEquals(1, c.geometry.size());
        assertEquals("textures/block/fuel_glow.png", texture(c.geometry.get(0)));
        // The glow is a single 24-vertex box textured fuel_glow.
        assertEquals(24, c.geometry.get(0).vertices().size());
    }

    @Test
    void furnaceFuelPacksDenserPast64Items() {
        h.place(ForgingMod.FURNACE_ITEM.get(), P);
        h.use(P, new ItemStack(Items.COAL, 64));
        var c = draw(P).items;
        // m30 is the x translation of the pose, so the gap between items 0 and 1 is their spacing:
        // 64 coal sit .075 apart at scale .16.
        assertEquals(.075f, c.get(1).pose().m30() - c.get(0).pose().m30(), 1e-5);
        assertEquals(.16f, c.get(0).pose().getScale(new Vector3f()).x, 1e-5);
        h.use(P, new ItemStack(Items.COAL));
        c = draw(P).items;
        // One more coal (65 in all) still draws each unit as its own item, but halves the spacing
        // to .0375 and shrinks the scale to .096, which is .6 of .16.
        assertEquals(65, c.size());
        assertEquals(.0375f, c.get(1).pose().m30() - c.get(0).pose().m30(), 1e-5);
        assertEquals(.096f, c.get(0).pose().getScale(new Vector3f()).x, 1e-5);
    }

    @Test
    void crucibleDrawsContentsPourCastingMoldAndCooledPiece() {
        BlockPos c = P.relative(Direction.EAST);
        h.place(ForgingMod.FURNACE_ITEM.get(), P);
        // The crucible is placed by using its item on the block east of the furnace. Its contents
        // then become 3 copper ingots and 1 tin ingot.
        h.use(c, new ItemStack(ForgingMod.CRUCIBLE_ITEM.get()));
        h.use(c, new ItemStack(Items.COPPER_INGOT, 3));
        h.use(c, new ItemStack(Metals.INGOTS.get("tin").get()));
        Geometry cubes = draw(c).geometry.get(0);
        assertEquals(96, cubes.vertices().size());
        // Four 24-vertex cubes, one per ingot in the order added: vertices 0, 24 and 48 start the
        // copper cubes and vertex 72 the tin cube.
        assertEquals(List.of(0xBA763B, 0xBA763B, 0xBA763B, 0xC8CDD4), List.of(rgb(cubes, 0), rgb(cubes, 24), rgb(cubes, 48), rgb(cubes, 72)));
        h.use(c, new ItemStack(Metals.FULL_MOLD.get()));
        h.use(P, new ItemStack(Items.COAL, 3));
        // After a full mold goes in and 3 coal burn for 420 ticks, the contents geometry is still
        // submitted but has no vertices, and only the mold model is drawn.
        h.tick(420);
        var d = draw(c);
        assertEquals(1, d.geometry.size());
        assertTrue(d.geometry.get(0).vertices().isEmpty());
        assertEquals(List.of("ingot_mold"), models(d));
        // Using the north face with an empty hand opens the outlet. The draw then holds three
        // geometries; the third is the casting, 1.6 times the .16 unit width (.256), colored
        // 0xFF641E.
        h.use(c, Direction.NORTH, ItemStack.EMPTY);
        assertEquals("Outlet open", h.msg());
        d = draw(c);
        assertEquals(3, d.geometry.size());
        Geometry casting = d.geometry.get(2);
        assertEquals(.16f * 1.6f, size(casting, 0, 0, 24), 1e-4);
        assertEquals(0xFF641E, rgb(casting, 0));
        assertEquals(List.of("ingot_mold"), models(d));
        // 40 ticks later one geometry is gone. After 80 more only the first remains, and the
        // cooled piece is drawn as a bronze_ingot item after the mold.
        h.tick(40);
        assertEquals(2, draw(c).geometry.size());
        h.tick(80);
        d = draw(c);
        assertEquals(1, d.geometry.size());
        assertEquals(List.of("ingot_mold", "bronze_ingot"), models(d));
    }

    @Test
    void crucibleCubesShrinkAndGlowWithHeatAndPackDenserPast64Units() {
        BlockPos c = P.relative(Direction.EAST);
        h.place(ForgingMod.FURNACE_ITEM.get(), P);
        h.use(c, new ItemStack(ForgingMod.CRUCIBLE_ITEM.get()));
        h.use(c, new ItemStack(Items.IRON_INGOT, 64));
        Geometry g = draw(c).geometry.get(0);
        // Up to 64 units, each cube is .4 of .16 wide (.064), with .08 between the first vertices
        // of neighbouring cubes.
        assertEquals(.16f * .4f, size(g, 0, 0, 24), 1e-4);
        assertEquals(.08f, g.vertices().get(24).position.x - g.vertices().get(0).position.x, 1e-4);
        // The 65th ingot switches to dense packing: 65 cubes (1560 vertices), each .11 of .16 wide
        // (.0176) and spaced .02 apart.
        h.use(c, new ItemStack(Items.IRON_INGOT));
        g = draw(c).geometry.get(0);
        assertEquals(65 * 24, g.vertices().size());
        assertEquals(.16f * .11f, size(g, 0, 0, 24), 1e-4);
        assertEquals(.02f, g.vertices().get(24).position.x - g.vertices().get(0).position.x, 1e-4);
        h.use(P, new ItemStack(Items.COAL));
        h.tick(300);
        CrucibleEntity e = (CrucibleEntity) Minecraft.getInstance().level.getBlockEntity(c);
        // Maps heat 20 to 0 and heat 800 to 1. After one coal and 300 ticks the value lies between
        // .7 and 1.
        float heat = (e.heat - 20) / 780f;
        g = draw(c).geometry.get(0);
        assertTrue(heat > .7f && heat < 1);
        // Cube size shrinks linearly to 35% at full heat, and the red channel blends from 0xB8
        // toward 255. For example, heat .8 gives a size of .0176 × .48 = .008448 and red
        // (int)(36.8 + 204) = 240.
        assertEquals(.16f * .11f * (1 - .65f * heat), size(g, 0, 0, 24), 1e-4);
        assertEquals((int) (0xB8 * (1 - heat) + 255 * heat), rgb(g, 0) >> 16);
        // Full block and sky light, so hot cubes are drawn at full brightness whatever the world
        // light.
        assertEquals(0xF000F0, g.vertices().get(0).light);
    }

    @Test
    void castingBedDrawsItsCasting() {
        h.level.setBlock(P, ForgingMod.CASTING_BED.get().defaultBlockState(), 3);
        ((CastingBedEntity) h.level.getBlockEntity(P)).inventory.setItem(0, new ItemStack(Items.IRON_INGOT));
        var c = draw(P);
        assertEquals(List.of("iron_ingot"), models(c));
        assertEquals(.376f, c.items.get(0).pose().m31(), 1e-5);
    }

    @Test
    void moldTableDrawsCavityFillArmorPatternAndBucket() {
        h.place(ForgingMod.MOLD_TABLE_ITEM.get(), P);
        h.use(P, new ItemStack(Metals.FULL_MOLD.get()));
        // An installed full mold draws five boxes, the first .58 wide along x.
        var c = draw(P);
        assertEquals(1, c.geometry.size());
        assertEquals(5 * 24, c.geometry.get(0).vertices().size());
        assertEquals(.58f, size(c.geometry.get(0), 0, 0, 24), 1e-4);
        MoldTableEntity m = (MoldTableEntity) h.level.getBlockEntity(P);
        // Entity fields are written directly and then update() is called. With pouring 15 and
        // cooling 105, a sixth box at index 120 appears in 0xFF8B30 with height .085/2, and a
        // second, full-bright geometry appears: the stream.
        m.casting = new ItemStack(Metals.INGOTS.get("bronze").get()); m.metal = "bronze"; m.pouring = 15; m.cooling = 105; m.update();
        c = draw(P);
        Geometry cavity = c.geometry.get(0), stream = c.geometry.get(1);
        assertEquals(6 * 24, cavity.vertices().size());
        assertEquals(0xFF8B30, rgb(cavity, 120));
        assertEquals(.085f / 2, size(cavity, 1, 120, 24), 1e-4);
        assertEquals(0xF000F0, stream.vertices().get(0).light);
        // With nothing above the table, the stream's first box is centred at x .5, z .375.
        assertEquals(.5f, mid(stream, 0), 1e-5);
        assertEquals(.375f, mid(stream, 2), 1e-5);
        // An east-facing vat outlet above the table moves that centre to x .625, z .5.
        h.level.setBlock(P.above(), ForgingMod.VAT_OUTLET.get().defaultBlockState().setValue(FacingBlock.FACING, Direction.EAST), 3);
        stream = draw(P).geometry.get(1);
        assertEquals(.625f, mid(stream, 0), 1e-5);
        assertEquals(.5f, mid(stream, 2), 1e-5);
        // With pouring 0 and cooling 45 the stream is gone and there are 7 boxes. The box at 120
        // is now 0xBA763B and keeps the .085/2 height.
        m.pouring = 0; m.cooling = 45; m.update();
        c = draw(P);
        assertEquals(1, c.geometry.size());
        assertEquals(7 * 24, c.geometry.get(0).vertices().size());
        assertEquals(0xBA763B, rgb(c.geometry.get(0), 120));
        assertEquals(.085f / 2, size(c.geometry.get(0), 1, 120, 24), 1e-4);
        // Clearing the casting lets the helmet mold go in, drawn as one geometry of 22 + 28 boxes.
        // A bucket then replaces all geometry with the molten_bucket item model.
        m.casting = ItemStack.EMPTY; m.update();
        h.use(P, new ItemStack(CastArmor.MOLDS.get("helmet").get()));
        c = draw(P);
        assertEquals(1, c.geometry.size());
        assertEquals((22 + 28) * 24, c.geometry.get(0).vertices().size());
        h.use(P, new ItemStack(Items.BUCKET));
        c = draw(P);
        assertTrue(c.geometry.isEmpty());
        assertEquals(List.of("molten_bucket"), models(c));
    }

    @Test
    void coldClumpDrawsItsPixelColumnsAndAHotOneNothing() {
        ItemStack raw = new ItemStack(ForgingMod.CLUMP_ITEM.get());
        // The clump holds 3 tin and 9 copper. It is used on the block below P, so it ends up at P
        // and is drawn from there.
        MoltenBucket.contents(raw, Map.of("tin", 3, "copper", 9));
        int[] pixels = MixAppearance.pixels(raw);
        h.use(P.below(), raw);
        Geometry g = draw(P).geometry.get(0);
        // 256 columns of 24 vertices, one per entry of MixAppearance.pixels. Vertex 5 of column i
        // carries pixel i's color, and each column is 3/16 tall.
        assertEquals(256 * 24, g.vertices().size());
        for (int i = 0; i < 256; i++) assertEquals(pixels[i], rgb(g, i * 24 + 5));
        assertEquals(3 / 16f, size(g, 1, 0, 24), 1e-5);
        ItemStack bucket = new ItemStack(ForgingMod.MOLTEN_BUCKET.get());
        MoltenBucket.contents(bucket, Map.of("bronze", 8));
        // A molten bronze bucket placed the same way at Q draws no geometry.
        h.use(Q.below(), bucket);
        assertTrue(draw(Q).geometry.isEmpty());
    }

    @Test
    void thrownSpearDrawsItsItemAlongItsFlight() {
        h.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ForgingMod.WEAPONS.get(9).get(2).get()));
        // Yaw -90 faces +x and pitch -30 looks 30 degrees up, so the flight direction is (cos 30°,
        // sin 30°, 0) = (.866, .5, 0).
        h.player.setYRot(-90);
        h.player.setXRot(-30);
        h.player.gameMode.useItem(InteractionHand.MAIN_HAND);
        // Ten ticks of use before release is enough charge to throw; WeaponsTest shows that nine
        // ticks throws nothing.
        h.tick(10);
        h.player.gameMode.releaseUsingItem();
        ThrownSpear spear = h.level.entities.stream().filter(e -> e instanceof ThrownSpear).map(e -> (ThrownSpear) e).findFirst().orElseThrow();
        var c = EntityRenderers.draw(spear, 1);
        assertEquals(List.of("fine_steel_spear"), models(c));
        // The pose carries the model's +y axis onto the flight direction at partial tick 1, so the
        // item points along its path.
        Vector3f along = c.items.get(0).pose().transformDirection(new Vector3f(0, 1, 0));
        assertEquals(.866f, along.x, 1e-3);
        assertEquals(.5f, along.y, 1e-3);
        assertEquals(0, along.z, 1e-3);
    }
}
