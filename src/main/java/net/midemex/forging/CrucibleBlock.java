/*
 * Defines the crucible block: its state properties, how it is oriented when placed, its
 * facing-dependent shape and what takes its place when it is removed. Placement takes its facing
 * from a cradle being replaced, then from an adjacent metal furnace that points at the spot, and
 * otherwise turns toward the player. Clicks and ticks go to CrucibleEntity on the server only. The
 * block also carries SmeltingTableBlock's TABLE and HALF properties, and on removal it restores an
 * empty smelting table or a cradle beside a furnace.
 */
package net.midemex.forging;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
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

public class CrucibleBlock extends BaseEntityBlock {
    /**
     * Integer ranges are inclusive at both ends: STYLE has 3 values, MOLD and FILL 4, and METAL
     * 13.
     */
    public static final IntegerProperty STYLE = IntegerProperty.create("style", 0, 2);
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final IntegerProperty MOLD = IntegerProperty.create("mold", 0, 3);
    public static final IntegerProperty METAL = IntegerProperty.create("metal", 0, 12);
    public static final IntegerProperty FILL = IntegerProperty.create("fill", 0, 3);
    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    public CrucibleBlock(BlockBehaviour.Properties p) {
        super(p);
        // Every property added in createBlockStateDefinition needs a value here; TABLE and HALF
        // come from SmeltingTableBlock so that SmeltingTableBlock.belongs can read them from a
        // crucible state on removal.
        registerDefaultState(stateDefinition.any().setValue(STYLE, 0).setValue(FILL, 0).setValue(OPEN, false).setValue(METAL, 5).setValue(MOLD, 0)
                .setValue(SmeltingTableBlock.TABLE, false).setValue(SmeltingTableBlock.HALF, false).setValue(FACING, Direction.NORTH));
    }
    /**
     * The codec rebuilds the block from its Properties alone, matching the single constructor.
     */
    protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(CrucibleBlock::new); }
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(SmeltingTableBlock.TABLE, SmeltingTableBlock.HALF, STYLE, FILL, OPEN, METAL, MOLD, FACING);
    }
    /**
     * The entity survives any state change that keeps this block, so changing FILL, METAL or other
     * values does not wipe its contents.
     */
    protected boolean shouldChangedStateKeepBlockEntity(BlockState s) { return s.getBlock() == this; }
    public BlockState getStateForPlacement(BlockPlaceContext c) {
        BlockState here = c.getLevel().getBlockState(c.getClickedPos());
        // The clicked spot still holds the block being replaced; if that is a cradle, the crucible
        // takes on the cradle's facing.
        if (here.is(ForgingMod.CRADLE.get())) return defaultBlockState().setValue(FACING, here.getValue(FacingBlock.FACING));
        // Face the same way as an adjacent metal furnace whose side points at this spot.
        for (Direction dir : new Direction[] {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
            // For dir NORTH the counter-clockwise side is WEST, so a metal furnace one block west
            // that faces NORTH makes the crucible face NORTH too.
            BlockState oven = c.getLevel().getBlockState(c.getClickedPos().relative(dir.getCounterClockWise()));
            if (oven.is(ForgingMod.METAL_FURNACE.get()) && oven.getValue(FurnaceBlock.FACING) == dir) return defaultBlockState().setValue(FACING, dir);
        }
        // Fallback: face opposite the player's horizontal direction, so the front points back at
        // the placer.
        return defaultBlockState().setValue(FACING, c.getHorizontalDirection().getOpposite());
    }
    protected BlockState rotate(BlockState s, Rotation r) { return s.setValue(FACING, r.rotate(s.getValue(FACING))); }
    /**
     * Mirroring becomes the rotation that Mirror gives for the current facing, which reuses
     * rotate.
     */
    protected BlockState mirror(BlockState s, Mirror m) { return s.rotate(m.getRotation(s.getValue(FACING))); }

    protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
        // The spout and the back legs turn with FACING, as the hit point does in use(), in
        // sixteenths of a block.
        VoxelShape bowl = Shapes.or(Block.box(3, 9, 3, 13, 16, 13), Block.box(0, 8, 0, 16, 9, 16));
        // Each case puts a spout slab at height 3–4 on the FACING edge and two legs, 0–8 high,
        // near the opposite edge; for EAST the spout spans x 10–16 and the legs sit at x 2–4.
        // NORTH uses the default branch.
        return switch (s.getValue(FACING)) {
            case EAST -> Shapes.or(bowl, Block.box(10, 3, 4, 16, 4, 12), Block.box(2, 0, 1, 4, 8, 3), Block.box(2, 0, 13, 4, 8, 15));
            case SOUTH -> Shapes.or(bowl, Block.box(4, 3, 10, 12, 4, 16), Block.box(13, 0, 2, 15, 8, 4), Block.box(1, 0, 2, 3, 8, 4));
            case WEST -> Shapes.or(bowl, Block.box(0, 3, 4, 6, 4, 12), Block.box(12, 0, 13, 14, 8, 15), Block.box(12, 0, 1, 14, 8, 3));
            default -> Shapes.or(bowl, Block.box(4, 3, 0, 12, 4, 6), Block.box(1, 0, 12, 3, 8, 14), Block.box(13, 0, 12, 15, 8, 14));
        };
    }
    // When the crucible is removed, leave behind the empty smelting table or the cradle next to a furnace.
    protected void affectNeighborsAfterRemoval(BlockState old, ServerLevel l, BlockPos p, boolean moving) {
        // Only acts when the spot became air; if another block replaced the crucible, that block
        // stays.
        if (!l.getBlockState(p).isAir()) return;
        if (SmeltingTableBlock.belongs(old)) {
            // Returns early, so super.affectNeighborsAfterRemoval is not called on the table path.
            l.setBlock(p, SmeltingTableBlock.empty(old), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
            return;
        }
        Direction dir = old.getValue(FACING);
        // Same furnace test as in getStateForPlacement; with no matching furnace the spot stays
        // air.
        BlockState oven = l.getBlockState(p.relative(dir.getCounterClockWise()));
        if (oven.is(ForgingMod.METAL_FURNACE.get()) && oven.getValue(FurnaceBlock.FACING) == dir)
            l.setBlock(p, ForgingMod.CRADLE.get().defaultBlockState().setValue(FacingBlock.FACING, dir), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
        super.affectNeighborsAfterRemoval(old, l, p, moving);
    }
    protected RenderShape getRenderShape(BlockState s) { return RenderShape.MODEL; }
    public BlockEntity newBlockEntity(BlockPos p, BlockState s) { return new CrucibleEntity(p, s); }
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level l, BlockState s, BlockEntityType<T> t) {
        // Clients get no ticker, and createTickerHelper also gives none unless the type is
        // CRUCIBLE_BE.
        return l.isClientSide() ? null : createTickerHelper(t, ForgingMod.CRUCIBLE_BE.get(), (level, pos, state, crucible) -> CrucibleEntity.tick(level, pos, state, crucible));
    }
    protected InteractionResult useItemOn(ItemStack st, BlockState s, Level l, BlockPos p, Player pl, InteractionHand h, BlockHitResult hit) {
        // SUCCESS is returned on both sides, even when no entity is found, so the click is always
        // consumed.
        if (!l.isClientSide() && l.getBlockEntity(p) instanceof CrucibleEntity b) b.use(pl, h, hit);
        return InteractionResult.SUCCESS;
    }
    protected InteractionResult useWithoutItem(BlockState s, Level l, BlockPos p, Player pl, BlockHitResult hit) {
        // An empty-hand click goes through the same use method, passing MAIN_HAND as the hand.
        if (!l.isClientSide() && l.getBlockEntity(p) instanceof CrucibleEntity b) b.use(pl, InteractionHand.MAIN_HAND, hit);
        return InteractionResult.SUCCESS;
    }
}
