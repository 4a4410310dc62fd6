/*
 * A two-cell station: the placed cell is the root holding the station entity, and setPlacedBy adds
 * an extension state in the cell clockwise from the facing. Clicks on either half reach the root's
 * StationEntity. updateShape turns a half into air once its partner is gone or mismatched.
 * playerWillDestroy drops the contents and yields one table whichever half is broken.
 */
package net.midemex.forging;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class AssemblyBlock extends StationBlock {
    /**
     * Marks the right-hand half; only a state with this false gets a block entity.
     */
    public static final BooleanProperty EXTENSION = BooleanProperty.create("extension");

    public AssemblyBlock(BlockBehaviour.Properties p) {
        super(p, 4);
        registerDefaultState(defaultBlockState().setValue(EXTENSION, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        super.createBlockStateDefinition(b);
        b.add(EXTENSION);
    }

    /**
     * Facing north, right is east: the extension sits east of the root, and its root lies one step
     * west.
     */
    static Direction right(BlockState s) {
        return s.getValue(FACING).getClockWise();
    }

    public static BlockPos root(BlockPos p, BlockState s) {
        return s.getValue(EXTENSION) ? p.relative(right(s).getOpposite()) : p;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext c) {
        BlockState s = super.getStateForPlacement(c).setValue(EXTENSION, false);
        // Returning null refuses placement unless the cell to the right can be replaced.
        return c.getLevel().getBlockState(c.getClickedPos().relative(right(s))).canBeReplaced(c) ? s : null;
    }

    @Override
    public void setPlacedBy(Level l, BlockPos p, BlockState s, LivingEntity e, ItemStack stack) {
        // Server only; the extension copies the root's facing with EXTENSION set.
        if (!l.isClientSide()) l.setBlock(p.relative(right(s)), s.setValue(EXTENSION, true), Block.UPDATE_ALL);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos p, BlockState s) {
        return s.getValue(EXTENSION) ? null : super.newBlockEntity(p, s);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState s, Level l, BlockPos p, Player player, InteractionHand h, BlockHitResult hit) {
        BlockPos root = root(p, s);
        // If the root holds no StationEntity, the click still reports success and does nothing.
        if (l.getBlockEntity(root) instanceof StationEntity be) {
            if (stack.isEmpty()) be.open(player);
            else be.interact(player, h, hit);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState s, Level l, BlockPos p, Player player, BlockHitResult hit) {
        return useItemOn(ItemStack.EMPTY, s, l, p, player, InteractionHand.MAIN_HAND, hit);
    }

    @Override
    protected BlockState updateShape(BlockState s, LevelReader l, ScheduledTickAccess tick, BlockPos p, Direction d, BlockPos np, BlockState ns, RandomSource r) {
        // mate points from each half toward its partner; if that neighbour is not this block or is
        // the same half, this half becomes air, so removing one half removes the other.
        Direction mate = s.getValue(EXTENSION) ? right(s).getOpposite() : right(s);
        if (d == mate && (!ns.is(this) || ns.getValue(EXTENSION) == s.getValue(EXTENSION))) return Blocks.AIR.defaultBlockState();
        return super.updateShape(s, l, tick, p, d, np, ns, r);
    }

    @Override
    public BlockState playerWillDestroy(Level l, BlockPos p, BlockState s, Player player) {
        if (!l.isClientSide()) {
            BlockPos root = root(p, s);
            // The root's contents drop whichever half is broken.
            if (l.getBlockEntity(root) instanceof StationEntity be) be.dropContents();
            // Breaking the extension removes the root without its loot and, outside creative, drops
            // one assembly item here, so either half gives one table.
            if (s.getValue(EXTENSION)) l.setBlock(root, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
            if (s.getValue(EXTENSION) && !player.isCreative())
                Block.popResource(l, p, new ItemStack(ForgingMod.ASSEMBLY_ITEM.get()));
        }
        return super.playerWillDestroy(l, p, s, player);
    }
}
