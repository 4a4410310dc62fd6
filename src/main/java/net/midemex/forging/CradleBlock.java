package net.midemex.forging;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The brick cradle beside a metallurgy furnace, waiting for a crucible. */
public class CradleBlock extends FacingBlock {
    public CradleBlock(BlockBehaviour.Properties p) { super(p); }
    // A held crucible takes the cradle's place; CrucibleBlock then reads the cradle's facing.
    @Override protected boolean canBeReplaced(BlockState s, BlockPlaceContext c) { return c.getItemInHand().is(ForgingMod.CRUCIBLE_ITEM.get()); }
}
