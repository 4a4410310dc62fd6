/*
 * Draws a crucible's contents and its pour and cast effects, and registers both this renderer and
 * the casting bed renderer on the client. extractRenderState snapshots the entity into State: the
 * mold and cooled items, heat and cooling fractions, facing angle, cast colour and size, and one
 * colour per stored unit of each input. submit rotates by facing, then draws the unit cubes in a
 * grid, an optional pouring stream and cast block, and finally the two items. All of these shapes
 * come from the shared box helper, which tints toward a hot colour as its heat argument rises.
 */
package net.midemex.forging.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import net.midemex.forging.CrucibleBlock;
import net.midemex.forging.CrucibleEntity;
import net.midemex.forging.ForgingMod;
import net.midemex.forging.Metals;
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
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public class CrucibleRenderer implements BlockEntityRenderer<CrucibleEntity, CrucibleRenderer.State> {

    public static class State extends BlockEntityRenderState {
        float heat;
        float facing;
        float cooling;
        float time;
        int[] colors;
        int color;
        int size;
        int length;
        int style;
        boolean pouring;
        boolean casting;
        ItemStackRenderState moldItem = new ItemStackRenderState();
        ItemStackRenderState cooledItem = new ItemStackRenderState();
    }

    final ItemModelResolver items;

    public CrucibleRenderer(BlockEntityRendererProvider.Context context) {
        items = context.itemModelResolver();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(CrucibleEntity blockEntity, State state, float partialTick, Vec3 camera, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        BlockEntityRenderState.extractBase(blockEntity, state, crumbling);
        items.updateForTopItem(state.moldItem, blockEntity.mold, ItemDisplayContext.FIXED, blockEntity.getLevel(), null, 0);
        items.updateForTopItem(state.cooledItem, blockEntity.cooled.getItem(0), ItemDisplayContext.GROUND, blockEntity.getLevel(), null, 1);
        state.length = 0;
        state.style = blockEntity.tableStyle;
        // Counts down the remaining cooling ticks, using partialTick for smooth motion, and
        // divides by 120. For example, 60 ticks left with partialTick 0 gives 0.5; the result
        // never drops below 0.
        state.cooling = Math.max(0, blockEntity.cooling - partialTick) / 120F;
        // The stream shows only while pouring is positive and the outlet flag is set.
        state.pouring = blockEntity.pouring > 0 && blockEntity.outlet;
        state.casting = !blockEntity.output.isEmpty();
        state.size = blockEntity.castSize;
        state.color = Metals.color(blockEntity.castMetal);
        state.time = blockEntity.getLevel().getGameTime() + partialTick;
        // Maps heat 20 to 0 and 800 to 1, clamped at both ends, so a heat of 410 gives 0.5. This
        // fraction shrinks the unit cubes and shifts their tint.
        state.heat = Math.max(0, Math.min(1, (blockEntity.heat - 20) / 780F));
        // Angles are in degrees, and submit rotates by their negative; NORTH and any other value
        // fall to 0.
        state.facing = switch (blockEntity.getBlockState().getValue(CrucibleBlock.FACING)) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
        ArrayList<Integer> colors = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : blockEntity.inputs.entrySet()) {
            // Names found in Metals.NAMES take the colour at the same index in Metals.COLORS.
            // Other keys fall back to fixed colours for copper, gold and carbon, and to one shared
            // colour for anything else.
            int index = Arrays.asList(Metals.NAMES).indexOf(entry.getKey());
            int color = index >= 0 ? Metals.COLORS[index] :
                    entry.getKey().equals("copper") ? 0xBA763B : entry.getKey().equals("gold") ? 0xE6C657 :
                            entry.getKey().equals("carbon") ? 0x24252A : 0xB8BDC5;
            // Each input adds its colour once per stored unit, so an entry with value 3
            // contributes three cubes, in the map's iteration order.
            for (int i = 0; i < entry.getValue(); i++) colors.add(color);
        }
        state.colors = colors.stream().mapToInt(v -> v).toArray();
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        pose.pushPose();
        pose.translate(0.5, 0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-state.facing));
        collector.submitCustomGeometry(pose, RenderTypes.entityCutout(Identifier.fromNamespaceAndPath(ForgingMod.ID, "textures/block/crucible_solid.png")), (p, consumer) -> {
            // One small cuboid per stored unit, laid out in a stacked grid.
            int count = state.colors.length;
            // Up to 64 units use a 4-column grid of larger cubes; more use 16 columns of smaller
            // ones. The spacing is 0.32 divided by the column count either way.
            int cols = count <= 64 ? 4 : 16;
            float step = 0.32F / cols;
            // Cube size drops by up to 65% as heat reaches 1. At heat 0.5, a 4-column cube is 0.40
            // * 0.675 = 0.27.
            float scale = (count <= 64 ? 0.40F : 0.11F) * (1 - 0.65F * state.heat);
            for (int i = 0; i < count; i++) {
                // A fresh stack seeded with the callback's pose keeps each cube's offset and scale
                // from piling up across iterations.
                PoseStack cubePose = new PoseStack();
                cubePose.last().pose().set(p.pose());
                cubePose.last().normal().set(p.normal());
                // i % cols picks the column and (i / cols) % cols the row, both centred on 0,
                // while i / (cols * cols) picks the layer. With 4 columns, i = 21 lands in column
                // 1, row 1, layer 1, which sits 0.026 above the 0.64 base.
                cubePose.translate((i % cols - (cols - 1) / 2F) * step, 0.64 + (i / (cols * cols)) * (count <= 64 ? 0.026 : 0.011),
                        ((i / cols) % cols - (cols - 1) / 2F) * step);
                cubePose.scale(scale, scale, scale);
                box(cubePose.last(), consumer, state.colors[i], state.heat, state.lightCoords);
            }
        });
        if (state.pouring) {
            pose.pushPose();
            pose.translate(0, 0.27, -0.32);
            pose.scale(0.35F, 3.70F, 0.70F);
            // Oscillates between 0.70 and 1.00 with game time and is passed as box's heat
            // argument. The stream is therefore blended toward the hot tint, and it gets
            // full-brightness light whenever the value exceeds 0.7.
            float brightness = 0.85F + 0.15F * (float) Math.sin(state.time * 1.4);
            collector.submitCustomGeometry(pose, RenderTypes.entityCutout(Identifier.fromNamespaceAndPath(ForgingMod.ID, "textures/block/crucible_solid.png")), (p, consumer) ->
                    box(p, consumer, state.color, brightness, state.lightCoords));
            pose.popPose();
        }
        if (state.casting) {
            pose.pushPose();
            pose.translate(0, 0.26, -0.32);
            // Width follows castSize: 1.6 for 4, 1.15 for 2, 0.7 otherwise. Height rises from 0.40
            // by 0.15 per unit of cooling, and cooling is also passed to box as heat.
            pose.scale(state.size == 4 ? 1.6F : state.size == 2 ? 1.15F : 0.7F, 0.40F + state.cooling * 0.15F, 1.35F);
            collector.submitCustomGeometry(pose, RenderTypes.entityCutout(Identifier.fromNamespaceAndPath(ForgingMod.ID, "textures/block/crucible_solid.png")), (p, consumer) ->
                    box(p, consumer, state.color, state.cooling, state.lightCoords));
            pose.popPose();
        }
        pose.pushPose();
        // Places the items at the same -0.32 z offset as the stream and cast, inside the rotated
        // frame.
        pose.translate(0, 0.415, -0.32);
        pose.scale(0.4F, 0.4F, 0.4F);
        state.moldItem.submit(pose, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        pose.translate(0, 0.18, 0);
        state.cooledItem.submit(pose, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 1);
        pose.popPose();
        // Matches the push at the start of submit, which holds the facing rotation.
        pose.popPose();
    }

    /**
     * Emits a fixed box, 0.16 wide, 0.07 tall and 0.09 deep, resting on y = 0, as six quads;
     * callers size it through the pose scale. Colour blends linearly by heat toward (255, 100,
     * 30), so heat 0 keeps the given colour and heat 1 gives exactly that hot colour.
     */
    static void box(PoseStack.Pose pose, VertexConsumer consumer, int color, float heat, int light) {
        float minX = -0.08F, maxX = 0.08F, minY = 0, maxY = 0.07F, minZ = -0.045F, maxZ = 0.045F;
        float[][][] faces = {
                {{minX, maxY, minZ}, {minX, maxY, maxZ}, {maxX, maxY, maxZ}, {maxX, maxY, minZ}},
                {{minX, minY, maxZ}, {minX, maxY, maxZ}, {minX, maxY, minZ}, {minX, minY, minZ}},
                {{maxX, minY, minZ}, {maxX, maxY, minZ}, {maxX, maxY, maxZ}, {maxX, minY, maxZ}},
                {{minX, minY, minZ}, {minX, maxY, minZ}, {maxX, maxY, minZ}, {maxX, minY, minZ}},
                {{maxX, minY, maxZ}, {maxX, maxY, maxZ}, {minX, maxY, maxZ}, {minX, minY, maxZ}},
                {{minX, minY, minZ}, {maxX, minY, minZ}, {maxX, minY, maxZ}, {minX, minY, maxZ}}
        };
        int[][] normals = {{0,1,0}, {-1,0,0}, {1,0,0}, {0,0,-1}, {0,0,1}, {0,-1,0}};
        int r = (int) (((color >> 16) & 255) * (1 - heat) + 255 * heat);
        int g = (int) (((color >> 8) & 255) * (1 - heat) + 100 * heat);
        int b = (int) ((color & 255) * (1 - heat) + 30 * heat);
        for (int face = 0; face < 6; face++) for (int index = 0; index < 4; index++) {
            float[] point = faces[face][index];
            // Corner indices 0 to 3 get UVs (0,0), (1,0), (1,1), (0,1), so each face maps the
            // whole texture. Light switches to full brightness once heat passes 0.7.
            consumer.addVertex(pose, point[0], point[1], point[2]).setColor(r, g, b, 255)
                    .setUv(index == 1 || index == 2 ? 1 : 0, index >= 2 ? 1 : 0).setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(heat > 0.7 ? 0xF000F0 : light)
                    .setNormal(pose, normals[face][0], normals[face][1], normals[face][2]);
        }
    }

    @EventBusSubscriber(modid = ForgingMod.ID, value = Dist.CLIENT)
    public static class Registration {
        @SubscribeEvent
        public static void register(EntityRenderersEvent.RegisterRenderers event) {
            event.registerBlockEntityRenderer(ForgingMod.CRUCIBLE_BE.get(), CrucibleRenderer::new);
            event.registerBlockEntityRenderer(ForgingMod.CASTING_BE.get(), CastingBedRenderer::new);
        }
    }
}
