/*
 * Draws the items that rest on a furnace or a forging station. For a furnace it draws each fuel
 * item, with a glow around the one burning, and the project it holds. For a station it draws the
 * workpiece head with a grip, each given a model built from the piece's family, tier and wood.
 * extractRenderState copies everything needed from the entity into a State, including resolved
 * item models. submit then reads only that State, so extract must fill a State before submit is
 * given it.
 */
package net.midemex.forging.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;

import net.midemex.forging.ForgingMod;
import net.midemex.forging.FurnaceBlock;
import net.midemex.forging.FurnaceEntity;
import net.midemex.forging.Handles;
import net.midemex.forging.StationBlock;
import net.midemex.forging.StationEntity;
import net.midemex.forging.Work;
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
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Typed over any BlockEntity so furnaces and stations share one class; any other entity leaves
 * head and handle empty and draws only them.
 */
public class ProjectRenderer<T extends BlockEntity> implements BlockEntityRenderer<T, ProjectRenderer.State> {
    final ItemModelResolver resolver;

    public ProjectRenderer(final BlockEntityRendererProvider.Context context) {
        this.resolver = context.itemModelResolver();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    /**
     * Furnace and station data are filled in by separate instanceof branches. Both end by
     * resolving head and handle, which are empty stacks for whatever a branch did not set.
     */
    @Override
    public void extractRenderState(final T entity, final State state, final float partial, final Vec3 camera, final ModelFeatureRenderer.CrumblingOverlay crumble) {
        BlockEntityRenderState.extractBase(entity, state, crumble);
        state.furnace = entity instanceof FurnaceEntity;
        var head = ItemStack.EMPTY;
        var handle = ItemStack.EMPTY;
        if (entity instanceof FurnaceEntity furnace) {
            state.vat = furnace.getBlockState().getValue(FurnaceBlock.VAT);
            // With a vat the project is hidden, and the loops below skip all fuel.
            head = state.vat ? ItemStack.EMPTY : furnace.project;
            // Remaining fuel, less the partial tick, as a share of the full burn time, floored at
            // 0. For example fuel 50, burnTotal 200 and partial .5 give 49.5 / 200 = .2475. A
            // burnTotal of 0 or less gives 0 and skips the division.
            state.burn = furnace.burnTotal <= 0 ? 0 : Math.max(0, (furnace.fuel - partial) / furnace.burnTotal);
            // one render entry per fuel item, the currently burning one last
            final var fuels = new ArrayList<ItemStack>();
            // A stack of three is split into three single items, so each is drawn on its own.
            for (var i = 0; !state.vat && i < furnace.fuels.getContainerSize(); i++) {
                final var stack = furnace.fuels.getItem(i);
                for (var s = 0; s < stack.getCount(); s++)
                    fuels.add(stack.copyWithCount(1));
            }
            // The burning item goes last, which is why only the last index can be marked active
            // below.
            if (!state.vat && !furnace.burning.isEmpty())
                fuels.add(furnace.burning.copy());
            state.fuels = new ItemStackRenderState[fuels.size()];
            state.active = new boolean[fuels.size()];
            for (var i = 0; i < fuels.size(); i++) {
                state.fuels[i] = new ItemStackRenderState();
                // If nothing is burning, the last entry is an ordinary slot item and stays
                // inactive.
                state.active[i] = i == fuels.size() - 1 && !furnace.burning.isEmpty();
                // Seeds start at 2 to stay apart from the 0 and 1 used for head and handle.
                resolver.updateForTopItem(state.fuels[i], fuels.get(i), ItemDisplayContext.GROUND, entity.getLevel(), null, i + 2);
            }
            state.facing = switch (furnace.getBlockState().getValue(FurnaceBlock.FACING)) {
                case EAST -> 90;
                case SOUTH -> 180;
                case WEST -> 270;
                default -> 0;
            };
        }
        if (entity instanceof StationEntity station) {
            // Copies, so that setting the model component below leaves the entity's own stacks
            // untouched.
            head = station.workpiece().copy();
            handle = station.handle.copy();
            final var family = Work.family(head);
            // Model scale by family number; families not listed use 1.3.
            state.weaponScale = switch (family) {
                case 9, 10, 14, 15 -> .82f;
                case 5 -> 1.02f;
                case 3, 4, 11 -> 1.05f;
                default -> 1.3f;
            };
            final var name = ForgingMod.FAMILIES[family];
            if (!head.isEmpty())
                head.set(DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath(ForgingMod.ID, "assembly_head_" + ForgingMod.TIERS[Work.quality(head)].toLowerCase() + "_steel_" + name));
            // Family 16 keeps its grip stack without the assembly grip model or wood styling.
            if (!handle.isEmpty() && Work.family(head) != 16) {
                handle.set(DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath(ForgingMod.ID, "assembly_grip_" + name));
                Handles.visual(handle, Work.data(handle).getStringOr("wood", "oak"), Handles.profile(handle));
            }
            state.facing = switch (station.getBlockState().getValue(StationBlock.FACING)) {
                case EAST -> 90;
                case SOUTH -> 180;
                case WEST -> 270;
                default -> 0;
            };
        }
        // The furnace project uses the FIXED display context and the station head uses NONE. A
        // furnace never sets handle, so its handle resolves empty.
        resolver.updateForTopItem(state.head, head, state.furnace ? ItemDisplayContext.FIXED : ItemDisplayContext.NONE, entity.getLevel(), null, 0);
        resolver.updateForTopItem(state.handle, handle, ItemDisplayContext.NONE, entity.getLevel(), null, 1);
    }

    /**
     * All drawing happens inside one push/pop, so the rotation by facing does not leak into later
     * renders.
     */
    @Override
    public void submit(final State state, final PoseStack pose, final SubmitNodeCollector collector, final CameraRenderState camera) {
        pose.pushPose();
        pose.translate(.5, 0, .5);
        pose.mulPose(Axis.YP.rotationDegrees(-state.facing));
        if (state.furnace) {
            // fuel items are stacked in square layers, denser when there are many
            for (var n = 0; n < state.fuels.length; n++) {
                pose.pushPose();
                final var burning = state.active[n];
                // Up to 64 items sit in 4 by 4 layers of 16; more switch to 8 by 8 layers of 64.
                final var grid = state.fuels.length <= 64 ? 4 : 8;
                // A burning item shrinks with its fuel, from .26 when full to .12 when spent. Idle
                // items use .16. Everything is scaled by .6 in the 8 grid.
                var scale = (burning ? .12f + .14f * state.burn : .16f) * (grid == 4 ? 1f : .6f);
                // Column is n % grid, row is n / grid % grid, and layer is n / (grid * grid), each
                // layer .012 higher. With grid 4, n = 5 lands at column 1, row 1, layer 0: x = z =
                // (1 - 1.5) * .075 = -.0375 and y = .56. n = 17 is one layer up, at y = .572.
                pose.translate((n % grid - (grid - 1) / 2f) * (.3f / grid), .56 + (n / (grid * grid)) * .012, (n / grid % grid - (grid - 1) / 2f) * (.3f / grid));
                pose.scale(scale, scale, scale);
                // A burning item gets 0xf000f0 light instead of the block light, so it shows
                // bright.
                state.fuels[n].submit(pose, collector, burning ? 0xf000f0 : state.lightCoords, OverlayTexture.NO_OVERLAY, n + 2);
                if (burning) {
                    // The glow box is drawn 3.5 times the item's size, and the unburnt share 1 -
                    // burn is passed to the box.
                    pose.scale(3.5f, 3.5f, 3.5f);
                    final var empty = 1 - state.burn;
                    collector.submitCustomGeometry(pose, RenderTypes.entityTranslucent(Identifier.fromNamespaceAndPath(ForgingMod.ID, "textures/block/fuel_glow.png")), (p, v) -> CrucibleRenderer.box(p, v, 0xff6520, empty, 0xf000f0));
                }
                pose.popPose();
            }
        }
        if (state.furnace) {
            // The furnace project is laid flat, a quarter turn about X, above and behind the fuel.
            pose.translate(0, .64, -.22);
            pose.mulPose(Axis.XP.rotationDegrees(90));
            pose.scale(.7f, .7f, .7f);
        } else {
            // The station piece is turned about X and then about Z and scaled by its family; the
            // head and grip share this pose.
            pose.translate(.5, .94, 0);
            pose.mulPose(Axis.XP.rotationDegrees(90));
            pose.mulPose(Axis.ZP.rotationDegrees(-90));
            pose.scale(state.weaponScale, state.weaponScale, state.weaponScale);
        }
        state.head.submit(pose, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        if (!state.furnace)
            state.handle.submit(pose, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 1);
        pose.popPose();
    }

    /**
     * Filled only by extractRenderState. fuels and active are parallel arrays of the same length.
     */
    public static class State extends BlockEntityRenderState {
        ItemStackRenderState head = new ItemStackRenderState();
        ItemStackRenderState handle = new ItemStackRenderState();
        boolean furnace;
        boolean vat;
        float weaponScale = 1.55f;
        float facing;
        float burn;
        ItemStackRenderState[] fuels = new ItemStackRenderState[0];
        boolean[] active = new boolean[0];
    }
}
