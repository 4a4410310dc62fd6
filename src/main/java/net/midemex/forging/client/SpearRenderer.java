/*
 * Draws a thrown spear as the item it carries, turned to its flight direction. extractRenderState
 * blends the previous and current tick rotations by the partial tick and resolves the carried
 * item's model into State. submit rotates by yaw and then pitch, draws the item, and then hands on
 * to the base renderer. A nested class registers the renderer on the client.
 */
package net.midemex.forging.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.midemex.forging.ForgingMod;
import net.midemex.forging.ThrownSpear;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public class SpearRenderer extends EntityRenderer<ThrownSpear, SpearRenderer.State> {
    final ItemModelResolver items;

    public SpearRenderer(final EntityRendererProvider.Context context) {
        super(context);
        this.items = context.getItemModelResolver();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    /**
     * Yaw and pitch are interpolated so the spear turns smoothly between ticks. For example, yRotO
     * 10, yRot 30 and partial .25 give a yaw of 15.
     */
    @Override
    public void extractRenderState(final ThrownSpear entity, final State state, final float partial) {
        super.extractRenderState(entity, state, partial);
        state.yaw = Mth.lerp(partial, entity.yRotO, entity.getYRot());
        state.pitch = Mth.lerp(partial, entity.xRotO, entity.getXRot());
        items.updateForTopItem(state.item, entity.carried(), ItemDisplayContext.NONE, entity.level(), entity, 0);
    }

    @Override
    public void submit(final State state, final PoseStack pose, final SubmitNodeCollector nodes, final CameraRenderState camera) {
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(state.yaw));
        // Pitch is negated and shifted by 90 degrees, so at pitch 0 the item is turned a quarter
        // turn about X.
        pose.mulPose(Axis.XP.rotationDegrees(-state.pitch + 90));
        state.item.submit(pose, nodes, state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
        pose.popPose();
        // Runs after popPose, so the base renderer sees the pose without the spear's rotation.
        super.submit(state, pose, nodes, camera);
    }

    public static class State extends EntityRenderState {
        public ItemStackRenderState item = new ItemStackRenderState();
        float yaw;
        float pitch;
    }

    /**
     * Listens only on the client, where renderers exist, and ties the spear entity type to this
     * renderer.
     */
    @EventBusSubscriber(modid = ForgingMod.ID, value = Dist.CLIENT)
    public static class Registration {
        @SubscribeEvent
        public static void register(final EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(ForgingMod.SPEAR_ENTITY.get(), SpearRenderer::new);
        }
    }
}
