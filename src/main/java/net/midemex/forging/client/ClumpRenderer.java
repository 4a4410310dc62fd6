/*
 * Draws a cooled alloy clump as a 16 by 16 grid of coloured columns whose height follows the
 * block's LAYERS value. extractRenderState reads the HOT and LAYERS block-state properties and
 * turns the entity's payload into one colour per cell through MixAppearance.pixels. submit emits
 * one cuboid per cell through MoldTableRenderer.cuboid over a single white texture, so each cell's
 * colour comes from its pixel value. The nested Registration class binds the renderer to the clump
 * block entity type on the client.
 */
package net.midemex.forging.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.midemex.forging.AlloyClumpBlock;
import net.midemex.forging.AlloyClumpEntity;
import net.midemex.forging.ForgingMod;
import net.midemex.forging.MixAppearance;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public class ClumpRenderer implements BlockEntityRenderer<AlloyClumpEntity, ClumpRenderer.State> {

    public static class State extends BlockEntityRenderState {
        int[] pixels;
        float height;
        boolean hot;
    }

    public ClumpRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(AlloyClumpEntity blockEntity, State state, float partialTick, Vec3 camera, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        BlockEntityRenderState.extractBase(blockEntity, state, crumbling);
        state.hot = blockEntity.getBlockState().getValue(AlloyClumpBlock.HOT);
        // Each layer is one sixteenth of a block, so 4 layers give columns 0.25 blocks tall.
        state.height = blockEntity.getBlockState().getValue(AlloyClumpBlock.LAYERS) / 16F;
        // submit reads this array as y * 16 + x over 256 cells, so it needs at least 256 entries.
        state.pixels = MixAppearance.pixels(blockEntity.payload);
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        // Hot clumps are not drawn by this renderer.
        if (state.hot) return;
        collector.submitCustomGeometry(pose, RenderTypes.entityCutout(Identifier.fromNamespaceAndPath(ForgingMod.ID, "textures/block/mix_white.png")), (p, consumer) -> {
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    // Grid row y maps to the z axis, and each cell spans 1/16 = 0.0625 of a block.
                    // For example, cell x = 3, y = 5 covers x 0.1875 to 0.25 and z 0.3125 to
                    // 0.375.
                    float x0 = x / 16F;
                    float z0 = y / 16F;
                    MoldTableRenderer.cuboid(p, consumer, state.pixels[y * 16 + x], state.lightCoords, x0, 0, z0, x0 + 0.0625F, state.height, z0 + 0.0625F);
                }
            }
        });
    }

    @EventBusSubscriber(modid = ForgingMod.ID, value = Dist.CLIENT)
    public static class Registration {
        @SubscribeEvent
        public static void register(EntityRenderersEvent.RegisterRenderers event) {
            event.registerBlockEntityRenderer(ForgingMod.CLUMP_BE.get(), ClumpRenderer::new);
        }
    }
}
