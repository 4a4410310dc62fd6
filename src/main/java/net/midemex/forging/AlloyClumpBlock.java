/*
 * Declares the block for a poured metal clump, whose state carries HOT and a LAYERS height from 1
 * to 8, while the mix itself sits in an AlloyClumpEntity created for each placed block. The
 * outline is a full-width box LAYERS sixteenths tall, and the block model is drawn only while HOT.
 * On the server, ticking goes to AlloyClumpEntity.tick through the CLUMP_BE type. State changes
 * within this block keep the entity, so cooling and layer changes do not drop the payload.
 */
package net.midemex.forging;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Poured metal: HOT while it flows, then LAYERS sixteenths high. */
public class AlloyClumpBlock extends BaseEntityBlock {
    public static final BooleanProperty HOT = BooleanProperty.create("hot");
    /**
     * The range caps the shape at half a block: 8 layers give a box 8 sixteenths high, and the
     * minimum of 1 keeps a thin slab even for the smallest clump.
     */
    public static final IntegerProperty LAYERS = IntegerProperty.create("layers", 1, 8);

    /**
     * A new clump starts cold and one layer high; setValue throws for a value outside a property's
     * range, so 1 is the lowest allowed.
     */
    public AlloyClumpBlock(BlockBehaviour.Properties p) { super(p); registerDefaultState(stateDefinition.any().setValue(HOT, false).setValue(LAYERS, 1)); }
    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(AlloyClumpBlock::new); }
    /**
     * Both properties must be registered here, or the setValue calls in the constructor throw.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(HOT, LAYERS); }
    // Cooling changes HOT and LAYERS; the mix stays in the entity.
    @Override protected boolean shouldChangedStateKeepBlockEntity(BlockState s) { return s.getBlock() == this; }
    @Override public BlockEntity newBlockEntity(BlockPos p, BlockState s) { return new AlloyClumpEntity(p, s); }
    // A cold clump is drawn by ClumpRenderer alone, in its pixel colours.
    @Override protected RenderShape getRenderShape(BlockState s) { return s.getValue(HOT) ? RenderShape.MODEL : RenderShape.INVISIBLE; }
    /**
     * box measures in sixteenths, so LAYERS 2 gives a 16 by 2 by 16 slab resting on the cell
     * floor.
     */
    @Override protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return box(0, 0, 0, 16, s.getValue(LAYERS), 16); }
    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level l, BlockState s, BlockEntityType<T> t) {
        // Returns null on the client, so flowing and cooling run only on the server;
        // createTickerHelper also yields null when t is not CLUMP_BE.
        return l.isClientSide() ? null : createTickerHelper(t, ForgingMod.CLUMP_BE.get(), (level, pos, state, be) -> AlloyClumpEntity.tick(level, pos, state, be));
    }
}
