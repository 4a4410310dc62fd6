/*
 * Draws a casting bed block entity from a per-frame snapshot. extractRenderState copies the bed's
 * first inventory slot and the linked crucible's mold into two item render states. submit then
 * draws both from that snapshot, mold below and item above, and reads only the State fields, so
 * extraction has to fill them before each submit.
 */
package net.midemex.forging.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.midemex.forging.CastingBedEntity;
import net.midemex.forging.CrucibleEntity;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class CastingBedRenderer implements BlockEntityRenderer<CastingBedEntity, CastingBedRenderer.State> {

    public static class State extends BlockEntityRenderState {
        ItemStackRenderState item = new ItemStackRenderState();
        ItemStackRenderState mold = new ItemStackRenderState();
    }

    final ItemModelResolver resolver;

    public CastingBedRenderer(BlockEntityRendererProvider.Context context) {
        resolver = context.itemModelResolver();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(CastingBedEntity blockEntity, State state, float partialTick, Vec3 camera, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        BlockEntityRenderState.extractBase(blockEntity, state, crumbling);
        // Slot 0 is shown in the ground display context and the mold in the fixed context; the
        // trailing 0 and 1 are the seeds passed to the resolver for each item.
        resolver.updateForTopItem(state.item, blockEntity.inventory.getItem(0), ItemDisplayContext.GROUND, blockEntity.getLevel(), null, 0);
        CrucibleEntity crucible = blockEntity.crucible();
        // Shows the mold held by the linked crucible, if there is one.
        resolver.updateForTopItem(state.mold, crucible == null ? ItemStack.EMPTY : crucible.mold, ItemDisplayContext.FIXED, blockEntity.getLevel(), null, 1);
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        pose.pushPose();
        // Centres on the block in x and z and lifts 0.28 blocks. The 0.8 scale that follows also
        // shrinks the later 0.12 lift to 0.096 blocks in block units.
        pose.translate(0.5, 0.28, 0.5);
        pose.scale(0.8F, 0.8F, 0.8F);
        state.mold.submit(pose, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 1);
        // Raises the item above the mold inside the same pushed pose, so the single popPose undoes
        // the translate, the scale and this lift together.
        pose.translate(0, 0.12, 0);
        state.item.submit(pose, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
    }
}
