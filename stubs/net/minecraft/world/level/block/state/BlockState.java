// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.level.block.state;

import java.util.StringJoiner;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One combination of a block's property values; interned, so equal states are ==. */
public final class BlockState {
    private final Block owner;
    private final Object[] values;

    public BlockState(Block owner, Object[] values) { this.owner = owner; this.values = values; }

    public Block getBlock() { return owner; }

    public boolean is(Block block) { return owner == block; }

    /**
     * Only Blocks.AIR counts here; Minecraft also treats cave air and void air as air.
     */
    public boolean isAir() { return owner == Blocks.AIR; }

    public boolean hasProperty(Property<?> p) { return owner.getStateDefinition().index(p) >= 0; }

    private int index(Property<?> p) {
        int i = owner.getStateDefinition().index(p);
        if (i < 0) throw new IllegalArgumentException("Cannot get property " + p.getName() + " as it does not exist in " + owner);
        return i;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) { return (T) values[index(p)]; }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        int i = index(p);
        if (!p.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + p.getName() + " to " + value + " on " + owner);
        if (values[i].equals(value)) return this;
        Object[] next = values.clone();
        next[i] = value;
        return owner.getStateDefinition().state(next);
    }

    public boolean canBeReplaced() { return owner.properties().replaceable; }

    public boolean canBeReplaced(BlockPlaceContext context) { return owner.canBeReplaced(this, context); }

    public RenderShape getRenderShape() { return owner.getRenderShape(this); }

    /**
     * No block can supply its own fluid here, so waterlogged states and lava give the empty fluid,
     * unlike Minecraft.
     */
    public FluidState getFluidState() { return (owner == Blocks.WATER ? Fluids.WATER : Fluids.EMPTY).defaultFluidState(); }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.getShape(this, level, pos, context); }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.getCollisionShape(this, level, pos, context); }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos, CollisionContext.empty()); }

    /** True when the collision shape covers the whole given face. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // Only a single box spanning the whole face counts, so a face covered by several boxes
        // together is not sturdy here, while Minecraft tests the whole support shape.
        for (AABB b : getCollisionShape(level, pos).toAabbs()) {
            boolean touches = switch (face) { case DOWN -> b.minY <= 0; case UP -> b.maxY >= 1; case NORTH -> b.minZ <= 0; case SOUTH -> b.maxZ >= 1; case WEST -> b.minX <= 0; case EAST -> b.maxX >= 1; };
            boolean fx = b.minX <= 0 && b.maxX >= 1, fy = b.minY <= 0 && b.maxY >= 1, fz = b.minZ <= 0 && b.maxZ >= 1;
            boolean covers = switch (face.getAxis()) { case X -> fy && fz; case Y -> fx && fz; case Z -> fx && fy; };
            if (touches && covers) return true;
        }
        return false;
    }

    public BlockState rotate(Rotation rotation) { return owner.rotate(this, rotation); }

    public BlockState mirror(Mirror mirror) { return owner.mirror(this, mirror); }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit); }

    public BlockState updateShape(LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return owner.updateShape(this, level, ticks, pos, direction, neighborPos, neighborState, random);
    }

    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) { owner.affectNeighborsAfterRemoval(this, level, pos, movedByPiston); }

    public boolean shouldChangedStateKeepBlockEntity(BlockState newState) { return owner.shouldChangedStateKeepBlockEntity(newState); }

    @Override public String toString() {
        StringJoiner j = new StringJoiner(",", owner + "[", "]");
        var props = owner.getStateDefinition().getProperties();
        for (int i = 0; i < values.length; i++) j.add(props.get(i).getName() + "=" + values[i].toString().toLowerCase());
        return j.toString();
    }
}
