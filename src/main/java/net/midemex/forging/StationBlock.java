/*
 * Defines a horizontally facing block entity block whose shape is chosen by kind. LIT, WORK,
 * PHASE, STAGE and FAMILY are kept in the state and can change while the StationEntity stays in
 * place. On the server, clicks go to the entity's open or interact and ticks go to
 * StationEntity.tick; a player breaking the block has the entity's contents dropped first.
 */
package net.midemex.forging;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StationBlock extends BaseEntityBlock {
    public static final BooleanProperty LIT = BlockStateProperties.LIT, WORK = BooleanProperty.create("work");
    /**
     * PHASE and STAGE take 0 to 3, and FAMILY takes 0 to 16, which is 17 values.
     */
    public static final IntegerProperty PHASE = IntegerProperty.create("phase", 0, 3), STAGE = IntegerProperty.create("stage", 0, 3), FAMILY = IntegerProperty.create("family", 0, 16);
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Set by the constructor and passed on to the codec; a value of 1 selects the three-box shape,
     * and any other value gives the plain box.
     */
    final int kind;

    public StationBlock(BlockBehaviour.Properties p, int k) {
        super(p);
        kind = k;
        registerDefaultState(stateDefinition.any().setValue(LIT, false).setValue(WORK, false)
                .setValue(PHASE, 0).setValue(STAGE, 0).setValue(FAMILY, 0).setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // The codec builds new blocks with this block's kind, so decoded blocks keep the same
        // shape.
        return simpleCodec(x -> new StationBlock(x, kind));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(LIT, WORK, PHASE, STAGE, FAMILY, FACING);
    }

    @Override
    protected boolean shouldChangedStateKeepBlockEntity(BlockState s) {
        // The entity survives state changes as long as the block stays the same, so property
        // updates do not wipe its contents, while a switch to another block discards it.
        return s.getBlock()==this;
    }

    public BlockState getStateForPlacement(BlockPlaceContext c) {
        // Facing opposite the placer's direction makes the front of the block point toward the
        // player.
        return defaultBlockState().setValue(FACING, c.getHorizontalDirection().getOpposite());
    }

    protected BlockState rotate(BlockState s, Rotation r) {
        return s.setValue(FACING, r.rotate(s.getValue(FACING)));
    }

    protected BlockState mirror(BlockState s, Mirror m) {
        // Mirroring is expressed as the rotation that maps the current facing.
        return s.rotate(m.getRotation(s.getValue(FACING)));
    }

    protected RenderShape getRenderShape(BlockState s) {
        return RenderShape.MODEL;
    }

    public BlockEntity newBlockEntity(BlockPos p, BlockState s) {
        return new StationEntity(p, s);
    }

    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level l, BlockState s, BlockEntityType<T> t) {
        // No ticker runs on the client, and createTickerHelper returns null unless the entity type
        // is STATION.
        return l.isClientSide() ? null : createTickerHelper(t, ForgingMod.STATION.get(),
                (a, b, c, d) -> StationEntity.tick(a, b, c, d));
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level l, BlockPos p, Player player, InteractionHand h, BlockHitResult hit) {
        // The client reports success without touching the entity and leaves the work to the
        // server.
        if (l.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (l.getBlockEntity(p) instanceof StationEntity be) {
            // An empty stack opens the station just as a bare hand does; any item goes to interact
            // along with the hand and the hit result.
            if (stack.isEmpty()) {
                be.open(player);
            } else {
                be.interact(player, h, hit);
            }
        }
        return InteractionResult.SUCCESS;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level l, BlockPos p, Player player, BlockHitResult hit) {
        if (!l.isClientSide() && l.getBlockEntity(p) instanceof StationEntity be) {
            be.open(player);
        }
        return InteractionResult.SUCCESS;
    }
    protected VoxelShape getShape(BlockState s, BlockGetter g, BlockPos p, CollisionContext c) {
        // For kind 1, a 12×4×10 base, a 6×7×6 column and a full-width 16×4×10 top; otherwise a
        // 14×14×14 box. Neither shape turns with FACING.
        return kind == 1 ? Shapes.or(Block.box(2, 0, 3, 14, 4, 13), Block.box(5, 4, 5, 11, 11, 11), Block.box(0, 11, 3, 16, 15, 13)) : Block.box(1, 0, 1, 15, 14, 15);
    }

    @Override
    public void playerDestroy(Level l, Player p,BlockPos pos, BlockState s, BlockEntity e, ItemStack t) {
        // Contents are dropped before super runs, while the entity passed in still holds them.
        if(e instanceof StationEntity be) be.dropContents();
        super.playerDestroy(l,p,pos,s, e ,t);
    }
}
