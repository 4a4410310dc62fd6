// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.BlockCapability;

/** A world: a block map (air by default, everything loaded), block entities, game time and entities. */
public abstract class Level implements LevelReader, ScheduledTickAccess {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
        @Override public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) { return HolderSet.Named::new; }
    };
    private static final FuelValues FUEL = new FuelValues();
    private static final Direction[] SHAPE_ORDER = {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP};
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    /**
     * Seeded with 0, so random draws repeat from run to run, unlike a game level's random.
     */
    public final RandomSource random = RandomSource.create(0);
    public long gameTime;

    /**
     * Always false, so this level acts as the server even where the game would run client logic.
     */
    public boolean isClientSide() { return false; }

    public long getGameTime() { return gameTime; }

    public HolderLookup.Provider registryAccess() { return REGISTRIES; }

    public FuelValues fuelValues() { return FUEL; }

    /**
     * Every position counts as loaded here; the game checks whether the chunk is loaded.
     */
    public boolean isLoaded(BlockPos pos) { return true; }

    public boolean hasChunkAt(BlockPos pos) { return true; }

    /**
     * Any unset position reads as air, even outside the build height, where the game gives void
     * air.
     */
    @Override public BlockState getBlockState(BlockPos pos) { return states.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public Collection<BlockEntity> blockEntities() { return Collections.unmodifiableCollection(blockEntities.values()); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    /** Vanilla order: store, drop the old block entity, create the new one, removal side effects, neighbour shapes. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) states.remove(pos); else states.put(pos, state);
        boolean changed = old.getBlock() != state.getBlock();
        BlockEntity be = blockEntities.get(pos);
        if (be != null && (changed || !old.shouldChangedStateKeepBlockEntity(state))) {
            if (!isClientSide()) be.preRemoveSideEffects(pos, old);
            if (blockEntities.get(pos) == be) blockEntities.remove(pos);
            be.setRemoved();
            be = null;
        }
        if (be != null) be.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock eb && getBlockState(pos) == state && !blockEntities.containsKey(pos)) {
            be = eb.newBlockEntity(pos, state);
            if (be != null) { be.setLevel(this); blockEntities.put(pos, be); }
        }
        if (changed && (flags & Block.UPDATE_NEIGHBORS) != 0 && this instanceof ServerLevel server) old.affectNeighborsAfterRemoval(server, pos, false);
        if (getBlockState(pos) != state) return true;
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int next = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            for (Direction d : SHAPE_ORDER) {
                BlockPos npos = pos.relative(d);
                BlockState ns = getBlockState(npos), updated = ns.updateShape(this, this, npos, d.getOpposite(), pos, state, random);
                if (updated == ns) continue;
                if (updated.isAir()) destroyBlock(npos, (next & Block.UPDATE_SUPPRESS_DROPS) == 0, null, recursionLeft - 1);
                else setBlock(npos, updated, next, recursionLeft - 1);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) { return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0)); }

    public boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null, 512); }

    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) { return destroyBlock(pos, drop, breaker, 512); }

    /** With drop set, the block's loot pops before the block turns to air, as in the game. */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop) Block.dropResources(state, this, pos);
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL, recursionLeft);
    }

    /**
     * Does nothing here, so no client is notified of block changes.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    /** Client copy: take the server's state and block entity data without side effects. */
    public void acceptUpdate(BlockPos pos, BlockState state, BlockEntity server) {
        BlockState old = getBlockState(pos);
        if (state.isAir()) states.remove(pos); else states.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && (old.getBlock() != state.getBlock() || server == null)) { blockEntities.remove(pos); be.setRemoved(); be = null; }
        if (be == null && server != null && state.getBlock() instanceof EntityBlock eb && (be = eb.newBlockEntity(pos, state)) != null) {
            be.setLevel(this);
            blockEntities.put(pos, be);
        }
        if (be == null) return;
        be.setBlockState(state);
        if (server.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket p) be.loadWithComponents(p.getTag(), registryAccess());
    }

    /** One game tick: time, block entity tickers, then entities. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            BlockState state = be.getBlockState();
            if (be.isRemoved() || !(state.getBlock() instanceof EntityBlock eb)) continue;
            BlockEntityTicker ticker = eb.getTicker(this, state, be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
        for (Entity e : new ArrayList<>(entities)) if (!e.isRemoved()) e.tick();
        entities.removeIf(Entity::isRemoved);
    }

    /**
     * Never refuses an entity here; the game's version can return false.
     */
    public boolean addFreshEntity(Entity entity) { entities.add(entity); return true; }

    public List<Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    /** False when a living entity stands inside the state's collision shape at pos. */
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        VoxelShape shape = state.getCollisionShape(this, pos, context);
        // Only living entities block placement here; the game checks every entity that blocks
        // building.
        for (AABB box : shape.toAabbs()) if (!getEntitiesOfClass(LivingEntity.class, box.move(pos)).isEmpty()) return false;
        return true;
    }

    /** Walks the ray cell by cell and returns the first hit on a block's shape (or on water when fluids count). */
    public BlockHitResult clip(ClipContext c) {
        Vec3 a = c.getFrom(), b = c.getTo();
        double[] o = {a.x, a.y, a.z}, d = {b.x - a.x, b.y - a.y, b.z - a.z}, tMax = new double[3], tDelta = new double[3];
        int[] cell = {(int) Math.floor(a.x), (int) Math.floor(a.y), (int) Math.floor(a.z)}, step = new int[3];
        for (int i = 0; i < 3; i++) {
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            tDelta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(d[i]);
            tMax[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : (step[i] > 0 ? cell[i] + 1 - o[i] : o[i] - cell[i]) * tDelta[i];
        }
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            BlockState state = getBlockState(pos);
            VoxelShape shape = c.block() == ClipContext.Block.COLLIDER ? state.getCollisionShape(this, pos, CollisionContext.of(c.entity())) : state.getShape(this, pos);
            BlockHitResult hit = AABB.clip(shape.move(pos.getX(), pos.getY(), pos.getZ()).toAabbs(), a, b, pos);
            // Any fluid stops the ray as a full block for every mode other than NONE; the game
            // uses the fluid's own shape and, for SOURCE_ONLY and WATER, only matching fluids.
            if (c.fluid() != ClipContext.Fluid.NONE && !getFluidState(pos).isEmpty()) {
                BlockHitResult wet = AABB.clip(List.of(new AABB(pos)), a, b, pos);
                if (hit == null || wet != null && a.distanceToSqr(wet.getLocation()) < a.distanceToSqr(hit.getLocation())) hit = wet;
            }
            if (hit != null) return hit;
            int i = tMax[0] <= tMax[1] && tMax[0] <= tMax[2] ? 0 : tMax[1] <= tMax[2] ? 1 : 2;
            if (tMax[i] > 1) break;
            cell[i] += step[i];
            tMax[i] += tDelta[i];
        }
        return BlockHitResult.miss(b, Direction.getApproximateNearest(d[0], d[1], d[2]), BlockPos.containing(b.x, b.y, b.z));
    }

    /**
     * No sound plays in this stub.
     */
    public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {}

    public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) {}

    /** NeoForge capability lookup, answered by the providers registered for the block entity's type. */
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }
}
