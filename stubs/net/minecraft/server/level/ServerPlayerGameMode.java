// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** The host's flows for one player, in vanilla order. */
public class ServerPlayerGameMode {
    private final Player player;

    public ServerPlayerGameMode(Player player) { this.player = player; }

    /** Right-click on a block with the item in the hand (empty hand included). */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        Level level = player.level(); BlockPos pos = hit.getBlockPos();
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return event.getCancellationResult();
        ItemStack stack = player.getItemInHand(hand);
        boolean bypass = bypass(player.getMainHandItem(), pos) && bypass(player.getOffhandItem(), pos);
        if (!(player.isSecondaryUseActive() && !bypass)) {
            BlockState state = level.getBlockState(pos);
            InteractionResult r = state.useItemOn(stack, level, player, hand, hit);
            if (r.consumesAction()) return r;
            if (r == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                r = state.useWithoutItem(level, player, hit);
                if (r.consumesAction()) return r;
            }
        }
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        return stack.useOn(new UseOnContext(player, hand, hit));
    }

    private boolean bypass(ItemStack s, BlockPos pos) { return s.isEmpty() || s.getItem().doesSneakBypassUse(s, player.level(), pos, player); }

    /** Right-click in the air: the item's use (which may start holding it). */
    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        return stack.use(player.level(), player, hand);
    }

    /** Lets go of the held item: releaseUsing with the ticks left. */
    public void releaseUsingItem() { player.releaseUsingItem(); }

    /** Breaks a block: playerWillDestroy, removeBlock, then playerDestroy unless creative. */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level(); BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        BlockEntity be = level.getBlockEntity(pos); Block block = state.getBlock();
        BlockState removedState = block.playerWillDestroy(level, pos, state, player);
        boolean removed = level.removeBlock(pos, false);
        if (removed && !player.isCreative()) block.playerDestroy(level, player, pos, removedState, be, player.getMainHandItem().copy());
        return removed;
    }
}
