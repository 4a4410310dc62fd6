// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Providers registered through EntityRenderersEvent.RegisterRenderers, and one frame for an entity. */
public class EntityRenderers {
    public static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();

    /** Builds the renderer with a context, then createRenderState, extractRenderState and submit; null if none is registered. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static SubmitNodeCollector draw(Entity entity, float partialTick) {
        EntityRendererProvider provider = PROVIDERS.get(entity.getType());
        if (provider == null) return null;
        EntityRenderer renderer = provider.create(new EntityRendererProvider.Context(new ItemModelResolver()));
        EntityRenderState state = renderer.createRenderState();
        renderer.extractRenderState(entity, state, partialTick);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
        return collector;
    }
}
