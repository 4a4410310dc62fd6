/*
 * A flat casting bed facing one of FurnaceBlock's directions, with an entity that has a ticker
 * only on the server. Clicks act only on the server. A held mold, with a crucible attached, is
 * passed on to that crucible's use; any other click collects from the bed.
 */
package net.midemex.forging;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CastingBedBlock extends BaseEntityBlock {
    public CastingBedBlock(BlockBehaviour.Properties p) { super(p); registerDefaultState(stateDefinition.any().setValue(FurnaceBlock.FACING, Direction.NORTH)); }
    /**
     * Rebuilds the block from its properties alone.
     */
    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(CastingBedBlock::new); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FurnaceBlock.FACING); }
    @Override public BlockEntity newBlockEntity(BlockPos p, BlockState s) { return new CastingBedEntity(p, s); }
    @Override protected RenderShape getRenderShape(BlockState s) { return RenderShape.MODEL; }
    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level l, BlockState s, BlockEntityType<T> t) {
        // The client gets no ticker, so CastingBedEntity.tick runs only on the server.
        return l.isClientSide() ? null : createTickerHelper(t, ForgingMod.CASTING_BE.get(), (level, pos, state, be) -> CastingBedEntity.tick(level, pos, state, be));
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState s, Level l, BlockPos pos, Player p, InteractionHand h, BlockHitResult hit) {
        if (!l.isClientSide() && l.getBlockEntity(pos) instanceof CastingBedEntity b) {
            // The crucible's use gets a null hit result; on the client nothing runs, but SUCCESS
            // is still returned.
            if (Metals.mold(stack) > 0 && b.crucible() != null) b.crucible().use(p, h, null);
            else b.collect(p);
        }
        return InteractionResult.SUCCESS;
    }
    @Override
    protected InteractionResult useWithoutItem(BlockState s, Level l, BlockPos pos, Player p, BlockHitResult hit) {
        // An empty hand takes the item path with an empty stack in the main hand.
        return useItemOn(ItemStack.EMPTY, s, l, pos, p, InteractionHand.MAIN_HAND, hit);
    }
    @Override
    protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
        // Covers the full footprint and 5 of 16 pixels of height.
        return box(0,0,0,16,5,16);
    }
}
