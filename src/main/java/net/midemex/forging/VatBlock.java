/*
 * Declares a vat cell block whose state holds a bottom flag, four wall flags, a FILLED flag and a
 * LEVEL fill step from 0 to 28, which VatEntity sets. Each placed cell gets a VatEntity, and
 * because same-block state changes keep it, the contents survive face and level updates. On the
 * server it ticks through VatEntity.tick. Right-clicks with or without an item reach VatEntity.use
 * together with the hit result, so the entity can see where the cell was struck.
 */
package net.midemex.forging;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.phys.BlockHitResult;

/** A vat cell. BOTTOM and the four walls show the faces VatEntity.updateVisuals keeps; LEVEL is its fill step. */
public class VatBlock extends BaseEntityBlock {
    /**
     * In saved states and models, N, E, S and W appear under the names north, east, south and
     * west, and FILLED as filled.
     */
    public static final BooleanProperty BOTTOM = BooleanProperty.create("bottom"), N = BooleanProperty.create("north"),
            E = BooleanProperty.create("east"), S = BooleanProperty.create("south"), W = BooleanProperty.create("west"),
            FILLED = BooleanProperty.create("filled");
    /**
     * 29 fill steps from 0 to 28; setValue throws for a value outside this range, so callers must
     * clamp before writing.
     */
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 28);

    public VatBlock(BlockBehaviour.Properties p) {
        super(p);
        // The default is a closed, empty box with every face shown, which is what a lone cell
        // displays until VatEntity.updateVisuals changes it.
        registerDefaultState(stateDefinition.any().setValue(BOTTOM, true).setValue(N, true).setValue(E, true).setValue(S, true)
                .setValue(W, true).setValue(FILLED, false).setValue(LEVEL, 0));
    }
    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(VatBlock::new); }
    /**
     * All seven properties must be listed here, or the constructor's setValue calls throw.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(BOTTOM, N, E, S, W, FILLED, LEVEL); }
    // The cell keeps its contents while its own faces and fill level change.
    @Override protected boolean shouldChangedStateKeepBlockEntity(BlockState s) { return s.getBlock() == this; }
    @Override public BlockEntity newBlockEntity(BlockPos p, BlockState s) { return new VatEntity(p, s); }
    @Override protected RenderShape getRenderShape(BlockState s) { return RenderShape.MODEL; }
    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level l, BlockState s, BlockEntityType<T> t) {
        // Server-only ticker; null on the client or when t is not VAT_BE.
        return l.isClientSide() ? null : createTickerHelper(t, ForgingMod.VAT_BE.get(), (level, pos, state, be) -> VatEntity.tick(level, pos, state, be));
    }
    @Override protected InteractionResult useItemOn(ItemStack stack, BlockState s, Level l, BlockPos pos, Player p, InteractionHand h, BlockHitResult hit) {
        // Unlike the mold table, the vat also passes hit, so the entity can react to the face or
        // point that was clicked. The click reports success even when no VatEntity is found.
        if (!l.isClientSide() && l.getBlockEntity(pos) instanceof VatEntity v) v.use(p, h, hit);
        return InteractionResult.SUCCESS;
    }
    @Override protected InteractionResult useWithoutItem(BlockState s, Level l, BlockPos pos, Player p, BlockHitResult hit) {
        // An empty-handed click is routed as a main-hand use with an empty stack and the same hit.
        return useItemOn(ItemStack.EMPTY, s, l, pos, p, InteractionHand.MAIN_HAND, hit);
    }
}
