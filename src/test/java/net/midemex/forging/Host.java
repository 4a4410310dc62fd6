package net.midemex.forging;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLoader;

/** Test helper: the mod loaded once through the loader, a fresh world on a stone floor (y = 0) with a client joined, and a player using the host's flows. */
class Host {
    final ServerLevel level = new ServerLevel();
    final Player player;

    Host() {
        try { StandInLoader.load(true); } catch (Exception e) { throw new IllegalStateException(e); }
        for (int x = -8; x <= 8; x++) for (int z = -8; z <= 8; z++) level.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState(), 3);
        player = new Player(level);
        player.setPos(0.5, 1, 3.5);
        level.addFreshEntity(player);
        Minecraft.getInstance().join(level, player);
    }

    /** Right-clicks the face of a block holding the stack in the main hand. */
    InteractionResult use(BlockPos pos, Direction face, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        return player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(at, face, pos, false));
    }

    InteractionResult use(BlockPos pos, ItemStack held) { return use(pos, Direction.UP, held); }

    /** Places a block item from the player's hand on top of the block below pos, the player looking south (yaw 0), so facing blocks face north. */
    BlockState place(ItemLike item, BlockPos pos) {
        use(pos.below(), Direction.UP, new ItemStack(item));
        return level.getBlockState(pos);
    }

    /** The dropped stacks, taken out of the world. */
    List<ItemStack> takeDrops() {
        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, new AABB(-8, 0, -8, 8, 8, 8));
        items.forEach(ItemEntity::discard);
        return items.stream().map(ItemEntity::getItem).toList();
    }

    void tick(int n) { for (int i = 0; i < n; i++) level.tick(); }

    String msg() { return player.lastMessage(); }
}
