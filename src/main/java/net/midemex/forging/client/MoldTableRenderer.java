/*
 * Draws the mold table block entity in the world: extractRenderState copies the entity's slots,
 * timers and the faucet above it into a State snapshot, and submit then builds geometry only from
 * that snapshot. Depending on the snapshot it draws a box-shaped mold, a 6x6 armor pattern mold, a
 * floating item when a molten bucket is involved, and an orange pour stream turned toward the
 * faucet. Molten contents rise while pouring and turn from glowing orange to the metal's color in
 * eighths while cooling. cuboid is the shared helper that emits every box, and the nested
 * Registration class attaches the renderer to the block entity type on the client.
 */
package net.midemex.forging.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.midemex.forging.CastArmor;
import net.midemex.forging.FacingBlock;
import net.midemex.forging.ForgingMod;
import net.midemex.forging.Metals;
import net.midemex.forging.MoldTableEntity;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public class MoldTableRenderer implements BlockEntityRenderer<MoldTableEntity, MoldTableRenderer.State> {
    /**
     * Resolves item models for the displayed item; it comes from the renderer context, so one is
     * held per renderer.
     */
    final ItemModelResolver items;

    public MoldTableRenderer(BlockEntityRendererProvider.Context context) {
        items = context.itemModelResolver();
    }
    /**
     * Per-frame snapshot filled by extractRenderState; fill and solid run from 0 to 1, and armor
     * is null when the mold is not an armor part.
     */
    public static class State extends BlockEntityRenderState {
        ItemStackRenderState bucketItem = new ItemStackRenderState();
        int color;
        int size;
        float fill;
        float solid;
        float angle;
        boolean pouring;
        boolean mold;
        boolean busy;
        boolean ready;
        boolean bucket;
        String armor;
    }
    @Override public State createRenderState() { return new State(); }

    @Override public void extractRenderState(MoldTableEntity entity, State state, float partial, Vec3 camera, ModelFeatureRenderer.CrumblingOverlay overlay) {
        BlockEntityRenderState.extractBase(entity, state, overlay);
        // A non-empty cooled slot means a finished casting waits to be taken, which forces both
        // fill and solid to 1 below.
        state.ready = !entity.cooled.getItem(0).isEmpty();
        state.bucket = entity.bucketMode() || entity.casting.is(ForgingMod.MOLTEN_BUCKET.get()) || entity.cooled.getItem(0).is(ForgingMod.MOLTEN_BUCKET.get());
        // Shows the finished casting when there is one, otherwise the installed mold.
        items.updateForTopItem(state.bucketItem, state.ready ? entity.cooled.getItem(0) : entity.mold, ItemDisplayContext.GROUND, entity.getLevel(), null, 1);
        state.color = Metals.color(entity.metal);
        state.pouring = entity.pouring > 0;
        state.mold = !entity.mold.isEmpty();
        state.size = Metals.mold(entity.mold); state.armor = CastArmor.part(entity.mold); state.busy = !entity.casting.isEmpty();
        // fill rises over the 30 pour ticks, then the liquid solidifies over the 90 cooling ticks
        state.fill = state.ready ? 1F : state.busy
                ? Math.max(0F, Math.min(1F, 1F - (entity.pouring - partial) / 30F)) : 0F;
        // Solidifying only starts once pouring reaches 0; cooling counts down from 90, so cooling
        // = 45 gives (90 - 45)/90 = 0.5.
        state.solid = state.ready ? 1F : state.busy && entity.pouring == 0
                ? Math.max(0F, Math.min(1F, (90 - entity.cooling + partial) / 90F)) : 0F;
        state.angle = 0F;
        // Only a vat outlet directly above sets the stream angle; any other block, or a
        // north-facing outlet, leaves it at 0.
        BlockState faucet = entity.getLevel().getBlockState(entity.getBlockPos().above());
        if (faucet.is(ForgingMod.VAT_OUTLET.get())) state.angle = switch (faucet.getValue(FacingBlock.FACING)) {
            case EAST -> 90F; case SOUTH -> 180F; case WEST -> 270F; default -> 0F; };
    }
    /**
     * Emits one box as six quads; the lowercase arguments are the minimum corner and the uppercase
     * ones the maximum, the color is RGB with full alpha, and each corner gets a 0 or 1 texture
     * coordinate.
     */
    public static void cuboid(PoseStack.Pose pose, VertexConsumer consumer, int color, int light, float x, float y, float z, float X, float Y, float Z) {
        float[][][] faces = {
                {{x,Y,z},{x,Y,Z},{X,Y,Z},{X,Y,z}},{{x,y,Z},{x,Y,Z},{x,Y,z},{x,y,z}},{{X,y,z},{X,Y,z},{X,Y,Z},{X,y,Z}},
                {{x,y,z},{x,Y,z},{X,Y,z},{X,y,z}},{{X,y,Z},{X,Y,Z},{x,Y,Z},{x,y,Z}},{{x,y,z},{X,y,z},{X,y,Z},{x,y,Z}}};
        // Normals follow the order of the faces above: top, west, east, north, south, bottom.
        int[][] normals = {{0,1,0},{-1,0,0},{1,0,0},{0,0,-1},{0,0,1},{0,-1,0}};
        for (int face = 0; face < 6; face++) for (int corner = 0; corner < 4; corner++) {
            float[] point = faces[face][corner];
            consumer.addVertex(pose, point[0], point[1], point[2]).setColor((color >> 16) & 255, (color >> 8) & 255, color & 255, 255)
                    .setUv(corner == 1 || corner == 2 ? 1 : 0, corner >= 2 ? 1 : 0).setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(light).setNormal(pose, normals[face][0], normals[face][1], normals[face][2]);
        }
    }
    @Override public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        // The box mold is drawn only when there is a mold and neither the item nor the armor
        // pattern takes its place.
        if (state.mold && !state.bucket && state.armor == null) collector.submitCustomGeometry(pose, RenderTypes.entityCutout(
                Identifier.fromNamespaceAndPath(ForgingMod.ID, "textures/block/crucible_solid.png")),
                (current, consumer) -> {
            // The mold's size value picks its outline: 36 gives the largest, deepest and tallest
            // box, 4 and 2 progressively narrower ones, and any other value the narrowest.
            float half = state.size == 36 ? 0.31F : state.size == 4 ? 0.25F : state.size == 2 ? 0.20F : 0.14F;
            float depth = state.size == 36 ? 0.31F : 0.20F, height = state.size == 36 ? 0.36F : 0.12F;
            float x = 0.5F - half, z = 0.5F - depth, X = 0.5F + half, Z = 0.5F + depth, y = 0.315F, Y = y + height;
            int dark = 0x42484D;
            // A floor plate 0.03 thick plus four walls 0.04 thick enclose the cavity, whose inner
            // bounds stay x to X and z to Z.
            cuboid(current, consumer, dark, state.lightCoords, x - 0.04F, y, z - 0.04F, X + 0.04F, y + 0.03F, Z + 0.04F);
            cuboid(current, consumer, dark, state.lightCoords, x - 0.04F, y, z - 0.04F, x, Y, Z + 0.04F);
            cuboid(current, consumer, dark, state.lightCoords, X, y, z - 0.04F, X + 0.04F, Y, Z + 0.04F);
            cuboid(current, consumer, dark, state.lightCoords, x, y, z - 0.04F, X, Y, z);
            cuboid(current, consumer, dark, state.lightCoords, x, y, Z, X, Y, Z + 0.04F);
            if (state.busy || state.ready) {
                // The usable depth leaves 0.035 below the rim, and the solid share is rounded down
                // to eighths, so solid = 0.6 gives floor(4.8) / 8 = 0.5 of the filled height.
                float base = y + 0.03F, total = (height - 0.035F) * state.fill;
                float solid = total * (float) (Math.floor(state.solid * 8) / 8D);
                if (solid > 0F) cuboid(current, consumer, state.color, state.lightCoords, x, base, z, X, base + solid, Z);
                // still-liquid part glows at full brightness
                if (total > solid) cuboid(current, consumer, 0xFF8B30, 0xF000F0, x, base + solid, z, X, base + total, Z);
            }
        }); if (state.armor != null) collector.submitCustomGeometry(pose, RenderTypes.entityCutout(
                Identifier.fromNamespaceAndPath(ForgingMod.ID, "textures/block/crucible_solid.png")),
                (current, consumer) -> {
            // Each cell is 0.085 wide, so six columns starting at 0.245 end at 0.755, centering
            // the pattern on the block.
            String[] grid = armorGrid(state.armor); float unit = 0.085F, y = 0.345F;
            for (int row = 0; row < grid.length; row++) for (int col = 0; col < grid[row].length(); col++) if (grid[row].charAt(col) == 'X') {
                float x = 0.245F + col * unit, z = 0.245F + row * unit;
                cuboid(current, consumer, 0x42484D, state.lightCoords, x, y - 0.03F, z, x + unit, y, z + unit);
                // raise a thin wall on every side that borders an empty cell
                int[][] delta = {{-1,0},{1,0},{0,-1},{0,1}};
                for (int[] offset : delta) {
                    // Rows move along z and columns along x; a neighbour outside the grid counts
                    // as empty, so outer edges always get a wall.
                    int rr = row + offset[0], cc = col + offset[1];
                    if (rr < 0 || rr >= grid.length || cc < 0 || cc >= grid[rr].length() || grid[rr].charAt(cc) != 'X') {
                        float edge = 0.008F;
                        if (offset[0] < 0) cuboid(current, consumer, 0x42484D, state.lightCoords, x, y, z, x + unit, y + 0.085F, z + edge);
                        if (offset[0] > 0) cuboid(current, consumer, 0x42484D, state.lightCoords, x, y, z + unit - edge, x + unit, y + 0.085F, z + unit);
                        if (offset[1] < 0) cuboid(current, consumer, 0x42484D, state.lightCoords, x, y, z, x + edge, y + 0.085F, z + unit);
                        if (offset[1] > 0) cuboid(current, consumer, 0x42484D, state.lightCoords, x + unit - edge, y, z, x + unit, y + 0.085F, z + unit);
                    }
                }
                if (state.busy || state.ready) {
                    // The liquid tops out at 0.078, just under the 0.085 wall height, and uses the
                    // same eighth steps as the box mold.
                    float total = 0.078F * state.fill, solid = total * (float) (Math.floor(state.solid * 8) / 8D);
                    if (solid > 0F) cuboid(current, consumer, state.color, state.lightCoords, x, y, z, x + unit, y + solid, z + unit);
                    if (total > solid) cuboid(current, consumer, 0xFF8B30, 0xF000F0, x, y + solid, z, x + unit, y + total, z + unit);
                }
            }
        }); if (state.bucket) { pose.pushPose(); pose.translate(0.5, 0.62, 0.5); pose.scale(1.2F, 1.2F, 1.2F);
            state.bucketItem.submit(pose, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 1); pose.popPose(); }
        // The stream is placed off-center toward negative z and then rotated about the block
        // center, so it swings under the faucet; it rises above 1, into the block above.
        if (state.pouring) { pose.pushPose(); pose.translate(0.5, 0, 0.5); pose.mulPose(Axis.YP.rotationDegrees(-state.angle));
            collector.submitCustomGeometry(pose, RenderTypes.entityCutout(
                    Identifier.fromNamespaceAndPath(ForgingMod.ID, "textures/block/crucible_solid.png")),
                    (current, consumer) -> cuboid(current, consumer, 0xFF8B30, 0xF000F0, -0.028F, 0.38F, -0.153F, 0.028F, 1.32F, -0.097F)); pose.popPose(); }
    }
    /**
     * Returns six rows of six cells where X marks a cavity; any part name other than the four
     * listed falls back to the default pattern.
     */
    public static String[] armorGrid(String part) {
        return switch (part) {
            case "helmet" -> new String[]{" XXXX ", "XXXXXX", "XX  XX", "XX  XX", "XX  XX", "      "};
            case "chestplate" -> new String[]{"XX  XX", "XXXXXX", " XXXX ", " XXXX ", " XXXX ", " XXXX "};
            case "leggings" -> new String[]{"XXXXXX", "XXXXXX", "XX  XX", "XX  XX", "XX  XX", "XX  XX"};
            case "boots" -> new String[]{"      ", "XX  XX", "XX  XX", "XX  XX", "XXX XX", "XXX XX"};
            default -> new String[]{"XXXXXX", "XXXXXX", "XXXXXX", " XXXX ", " XXXX ", "  XX  "};
        };
    }
    @EventBusSubscriber(modid = ForgingMod.ID, value = Dist.CLIENT)
    public static class Registration {
        @SubscribeEvent public static void register(EntityRenderersEvent.RegisterRenderers event) {
            // The renderer is built through its constructor so each instance takes the item model
            // resolver from the provided context.
            event.registerBlockEntityRenderer(ForgingMod.MOLD_TABLE_BE.get(), MoldTableRenderer::new);
        }
    }
}
