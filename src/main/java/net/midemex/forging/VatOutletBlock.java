/*
 * An outlet block set on the outer face of a vat's lower wall, facing away from it. Placement is
 * allowed only on a horizontal face of a vat crucible. Clicking it on the server checks that the
 * cell behind belongs to the lower layer of a complete vat and that the outlet sits outside the
 * structure, then toggles a mold table below it, or else in front of it. The collision shape is a
 * narrow spout reaching back to the face that touches the vat.
 */
package net.midemex.forging;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class VatOutletBlock extends FacingBlock {
    public VatOutletBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        // The outlet faces the clicked face, so the block behind it, opposite FACING, must be a
        // vat cell.
        if (!face.getAxis().isHorizontal() || !context.getLevel().getBlockState(context.getClickedPos().relative(face.getOpposite())).is(ForgingMod.VAT_CRUCIBLE.get())) return null;
        return this.defaultBlockState().setValue(FACING, face);
    }
    public static VatEntity vat(Level level, BlockPos pos, BlockState state) {
        BlockPos behind = pos.relative(state.getValue(FACING).getOpposite());
        if (!(level.getBlockEntity(behind) instanceof VatEntity cell))
            return null;
        VatLayout layout = cell.structure();
        // Requires the cell behind to be on the lower layer of a complete layout and the outlet
        // outside the structure, then returns that cell's controller, which may itself be null.
        return layout != null && layout.complete() && behind.getY() == layout.origin().getY() && !layout.contains(pos)
                ? cell.owner()
                : null;
    }
    @Override protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.isClientSide()) { VatEntity vat = vat(level, pos, state);
            // A mold table directly below wins; otherwise the block one step in front of the
            // outlet is used.
            BlockPos table = level.getBlockEntity(pos.below()) instanceof MoldTableEntity ? pos.below() : pos.relative(state.getValue(FACING));
            if (vat == null) player.sendOverlayMessage(Component.literal("Outlet requires a complete vat lower exterior wall."));
            else if (level.getBlockEntity(table) instanceof MoldTableEntity moldTable) moldTable.toggle(player); else player.sendOverlayMessage(Component.literal("Place a mold table directly below this faucet and install a mold.")); }
        // Returns SUCCESS on both sides, including when only a message is sent.
        return InteractionResult.SUCCESS;
    }
    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return this.useItemOn(ItemStack.EMPTY, state, level, pos, player, InteractionHand.MAIN_HAND, hit); }
    @Override
    protected VoxelShape getShape(BlockState state,
            BlockGetter level, BlockPos pos,
            CollisionContext context) {
        // Each box stretches to the block edge on the side opposite FACING, where the vat is; for
        // NORTH, z runs 5 to 16 toward the south face.
        return switch (state.getValue(FACING)) {
            case NORTH -> Block.box(5,5,5,11,15,16);
            case SOUTH -> Block.box(5,5,0,11,15,11);
            case EAST -> Block.box(0,5,5,11,15,11);
            default -> Block.box(5,5,5,16,15,11);
        };
    }
}
