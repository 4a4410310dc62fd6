// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

/** Providers registered through EntityRenderersEvent.RegisterRenderers, and one frame for a block entity. */
public class BlockEntityRenderers {
    public static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> PROVIDERS = new HashMap<>();

    /** Builds the renderer with a context, then createRenderState, extractRenderState and submit; null if none is registered. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static SubmitNodeCollector draw(BlockEntity blockEntity, float partialTick) {
        BlockEntityRendererProvider provider = PROVIDERS.get(blockEntity.getType());
        if (provider == null) return null;
        BlockEntityRenderer renderer = provider.create(new BlockEntityRendererProvider.Context(new ItemModelResolver()));
        BlockEntityRenderState state = renderer.createRenderState();
        renderer.extractRenderState(blockEntity, state, partialTick, new Vec3(0, 0, 0), null);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
        return collector;
    }
}
