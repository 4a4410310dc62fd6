/*
 * Draws the station block entity in one of three ways, chosen by stationKind. Kind 4 hands the
 * whole job to an embedded ProjectRenderer. Kind 5, a lathe, draws a loaded log as a spinning
 * stack of eight cylinder slices shaped by the handle profile and textured from the log's wood.
 * Kind 3 draws a spinning stone wheel, and every other kind draws nothing. extractRenderState
 * fills the State that submit reads, while cylinder and vertex emit the quads.
 */
package net.midemex.forging.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Set;

import net.midemex.forging.ForgingMod;
import net.midemex.forging.Handles;
import net.midemex.forging.StationBlock;
import net.midemex.forging.StationEntity;
import net.midemex.forging.Work;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public class StationRenderer implements BlockEntityRenderer<StationEntity, StationRenderer.State> {
    final ProjectRenderer<StationEntity> projects;

    public StationRenderer(final BlockEntityRendererProvider.Context context) {
        this.projects = new ProjectRenderer<>(context);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    /**
     * The radius steps down with integer turns / 4, capped at 3. Turns 0 to 3 keep 2.2, 8 gives
     * 1.5, and 12 or more gives 1.15.
     */
    @Override
    public void extractRenderState(final StationEntity entity, final State state, final float partial, final Vec3 camera, final ModelFeatureRenderer.CrumblingOverlay crumble) {
        // A fresh nested state is made per frame for assemblies. Otherwise it is set to null,
        // which is what submit checks to choose the path.
        if (entity.stationKind() == 4) {
            state.assembly = projects.createRenderState();
            projects.extractRenderState(entity, state.assembly, partial, camera, crumble);
        } else
            state.assembly = null;
        BlockEntityRenderState.extractBase(entity, state, crumble);
        state.lathe = entity.stationKind() == 5;
        state.grind = entity.stationKind() == 3;
        state.loaded = !entity.workpiece().isEmpty();
        // The angle grows 18 degrees per tick, which is one full turn every 20 ticks, so only the
        // game time modulo 20 counts and the partial tick is kept.
        state.angle = (entity.getLevel().getGameTime() % 20 + partial) * 18;
        state.facing = switch (entity.getBlockState().getValue(StationBlock.FACING)) {
            case EAST -> 90;
            case SOUTH -> 180;
            case WEST -> 270;
            default -> 0;
        };
        // the turned log gets thinner with every four turns, down to three steps
        state.radius = 2.2f - 0.35f * Math.min(3, Work.value(entity.workpiece(), "turns") / 4);
        // The texture comes from the workpiece's registry path. "stripped_spruce_log" gives
        // stripped true, name "spruce" and textures/block/stripped_spruce_log.png, while
        // "warped_hyphae" gives "warped" and so warped_stem.png.
        final var id = BuiltInRegistries.ITEM.getKey(entity.workpiece().getItem()).getPath();
        final var stripped = id.startsWith("stripped_");
        final var name = id.replace("stripped_", "").replace("_log", "").replace("_wood", "").replace("_stem", "").replace("_hyphae", "");
        state.profile = Handles.profile(entity.workpiece());
        state.texture = Identifier.withDefaultNamespace("textures/block/" + (stripped ? "stripped_" : "") + (name.equals("crimson") || name.equals("warped") ? name + "_stem" : name + "_log") + ".png");
        // A wood not in this set falls back to the unstripped oak log texture, even when the item
        // was stripped.
        if (!Set.of("oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry", "pale_oak", "crimson", "warped", "bamboo").contains(name))
            state.texture = Identifier.withDefaultNamespace("textures/block/oak_log.png");
        // Bamboo always uses bamboo_block.png, replacing the texture built above.
        if (name.equals("bamboo"))
            state.texture = Identifier.withDefaultNamespace("textures/block/bamboo_block.png");
    }

    /**
     * Rotation by facing, lift to spindle height and spin about X are applied in that order, so
     * the spin turns around the piece's own long axis.
     */
    @Override
    public void submit(final State state, final PoseStack pose, final SubmitNodeCollector collector, final CameraRenderState camera) {
        if (state.assembly != null) {
            projects.submit(state.assembly, pose, collector, camera);
            return;
        }
        // Only a grinder, or a lathe with a workpiece in it, gets past this point.
        if (!state.grind && (!state.loaded || !state.lathe))
            return;
        pose.pushPose();
        pose.translate(.5, 0, .5);
        pose.mulPose(Axis.YP.rotationDegrees(-state.facing));
        // Spindle height is .8125 (13/16) for the lathe and .59375 (9.5/16) for the wheel.
        pose.translate(0.0, state.lathe ? .8125 : .59375, 0.0);
        pose.mulPose(Axis.XP.rotationDegrees(state.angle));
        final var texture = state.lathe ? state.texture : Identifier.withDefaultNamespace("textures/block/stone.png");
        if (state.lathe) {
            // eight segments along the axis, each scaled by the handle profile
            for (var segment = 0; segment < 8; segment++) {
                final var step = segment;
                pose.pushPose();
                // Each slice is 10/128 long and centred at (segment - 3.5) * 10/128, so the eight
                // slices abut from -.3125 to .3125.
                pose.translate((segment - 3.5) * 10 / 128.0, 0, 0);
                // Slice radius is radius / 16 * profile / 3; with radius 2.2 and a profile value
                // of 3 it is .1375 blocks. profile must have at least eight entries. step is an
                // effectively final copy of the loop index for use in the lambda.
                collector.submitCustomGeometry(pose, RenderTypes.entityCutout(texture), (entry, vertices) -> cylinder(entry, vertices, 5 / 64f, state.radius / 16f * state.profile[step] / 3, state.lightCoords));
                pose.popPose();
            }

        } else
            collector.submitCustomGeometry(pose, RenderTypes.entityCutout(texture), (entry, vertices) -> cylinder(entry, vertices, .3125f, .34375f, state.lightCoords));
        pose.popPose();
    }

    /**
     * Emits a 24-sided cylinder along X, centred on the origin, with one wall quad and two cap
     * quads per side. Wall u runs from 0 at -x to 1 at +x and v runs around the sides. Cap UVs map
     * the circle onto the unit square around .5. Wall normals point outward from the axis and cap
     * normals along ±X. radius must not be zero, since the normals and cap UVs divide by it.
     */
    static void cylinder(final PoseStack.Pose entry, final VertexConsumer vertices, final float length, final float radius, final int light) {
        final var sides = 24;
        for (var side = 0; side < sides; side++) {
            // a and b bound one side, each 15 degrees wide.
            final var a = (float) (side * Math.PI * 2 / sides);
            final var b = (float) ((side + 1) * Math.PI * 2 / sides);
            final var ay = (float) Math.sin(a) * radius;
            final var az = (float) Math.cos(a) * radius;
            final var by = (float) Math.sin(b) * radius;
            final var bz = (float) Math.cos(b) * radius;
            vertex(vertices, entry, -length / 2, ay, az, 0, (float) side / sides, light, 0, ay / radius, az / radius);
            vertex(vertices, entry, length / 2, ay, az, 1, (float) side / sides, light, 0, ay / radius, az / radius);
            vertex(vertices, entry, length / 2, by, bz, 1, (float) (side + 1) / sides, light, 0, by / radius, bz / radius);
            vertex(vertices, entry, -length / 2, by, bz, 0, (float) (side + 1) / sides, light, 0, by / radius, bz / radius);
            // end caps as degenerate quads fanning out from the centre
            for (final var end : new int[]{-1, 1}) {
                // Each cap quad repeats the centre vertex, making a triangle from the centre to
                // the side's edge.
                final var x = end * length / 2;
                vertex(vertices, entry, x, 0, 0, .5f, .5f, light, end, 0, 0);
                vertex(vertices, entry, x, ay, az, .5f + ay / radius * .5f, .5f + az / radius * .5f, light, end, 0, 0);
                vertex(vertices, entry, x, by, bz, .5f + by / radius * .5f, .5f + bz / radius * .5f, light, end, 0, 0);
                vertex(vertices, entry, x, 0, 0, .5f, .5f, light, end, 0, 0);
            }
        }
    }

    /**
     * Every vertex is opaque white with no overlay, so the colour comes from the texture and the
     * light alone.
     */
    static void vertex(final VertexConsumer vertices, final PoseStack.Pose entry, final float x, final float y, final float z, final float u, final float v, final int light, final float normalX, final float normalY, final float normalZ) {
        vertices.addVertex(entry, x, y, z).setColor(255, 255, 255, 255).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(entry, normalX, normalY, normalZ);
    }

    @EventBusSubscriber(modid = ForgingMod.ID, value = Dist.CLIENT)
    public static class Registration {
        @SubscribeEvent
        public static void register(final EntityRenderersEvent.RegisterRenderers event) {
            // Furnaces get ProjectRenderer directly, while stations reach it only through this
            // class for kind 4.
            event.registerBlockEntityRenderer(ForgingMod.STATION.get(), StationRenderer::new);
            event.registerBlockEntityRenderer(ForgingMod.FURNACE_BE.get(), ProjectRenderer::new);
        }
    }

    public static class State extends BlockEntityRenderState {
        boolean lathe;
        boolean grind;
        boolean loaded;
        float angle;
        float radius;
        float facing;
        Identifier texture;
        /**
         * Handle profile indexed by slice 0 to 7; a value of 3 keeps the full radius.
         */
        int[] profile;
        ProjectRenderer.State assembly;
    }
}
