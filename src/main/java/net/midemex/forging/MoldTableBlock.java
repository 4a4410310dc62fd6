/*
 * Declares the mold table block, which renders its normal model and keeps its contents in a
 * MoldTableEntity made for each placed table. On the server it ticks through MoldTableEntity.tick
 * and sends every right-click, with or without an item, to MoldTableEntity.use with the player and
 * hand. The client side only reports success.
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
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The table under a vat outlet that holds a mold and its casting. */
public class MoldTableBlock extends BaseEntityBlock {
    public MoldTableBlock(BlockBehaviour.Properties p) { super(p); }
    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(MoldTableBlock::new); }
    @Override public BlockEntity newBlockEntity(BlockPos p, BlockState s) { return new MoldTableEntity(p, s); }
    /**
     * MODEL keeps the table drawn at all times, unlike AlloyClumpBlock, which turns INVISIBLE when
     * cold.
     */
    @Override protected RenderShape getRenderShape(BlockState s) { return RenderShape.MODEL; }
    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level l, BlockState s, BlockEntityType<T> t) {
        // Server-only ticker; null on the client or when t is not MOLD_TABLE_BE.
        return l.isClientSide() ? null : createTickerHelper(t, ForgingMod.MOLD_TABLE_BE.get(), (level, pos, state, be) -> MoldTableEntity.tick(level, pos, state, be));
    }
    @Override protected InteractionResult useItemOn(ItemStack stack, BlockState s, Level l, BlockPos pos, Player p, InteractionHand h, BlockHitResult hit) {
        // The stack argument is not passed on, so the entity works from the player and hand. If no
        // MoldTableEntity is at pos, nothing happens but the click still reports success.
        if (!l.isClientSide() && l.getBlockEntity(pos) instanceof MoldTableEntity m) m.use(p, h);
        return InteractionResult.SUCCESS;
    }
    @Override protected InteractionResult useWithoutItem(BlockState s, Level l, BlockPos pos, Player p, BlockHitResult hit) {
        // An empty-handed click runs through the same path as a main-hand use with an empty stack,
        // so the entity has a single entry point.
        return useItemOn(ItemStack.EMPTY, s, l, pos, p, InteractionHand.MAIN_HAND, hit);
    }
}
