package net.midemex.forging;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** One of the 3x3 tables a vat stands on; MERGED while a formed vat stands on it. */
public class VatTableBlock extends Block {
    public static final BooleanProperty MERGED = BooleanProperty.create("merged");

    public VatTableBlock(BlockBehaviour.Properties p) { super(p); registerDefaultState(stateDefinition.any().setValue(MERGED, false)); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(MERGED); }
}
