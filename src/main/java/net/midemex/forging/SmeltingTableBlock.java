/*
 * Implements a two-block table whose halves share facing and style and find each other through
 * mate. getStateForPlacement first checks that the partner cell is replaceable, then setPlacedBy
 * fills that cell with a HALF=true copy. attach later swaps one half for a furnace or crucible
 * state that keeps TABLE=true, and empty rebuilds a bare table state from such a state. Breaking
 * either half also clears its partner, which drops as an item only when it is a device broken by a
 * non-creative player.
 */
package net.midemex.forging;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SmeltingTableBlock extends FacingBlock {
    /**
     * TABLE marks any state that sits on a table, whether a bare half or a device; it defaults to
     * true here and attach sets it on devices, so belongs accepts both.
     */
    public static final BooleanProperty TABLE = BooleanProperty.create("table_attached");
    /**
     * HALF is false on the half the player placed and true on the partner that setPlacedBy
     * creates.
     */
    public static final BooleanProperty HALF = BooleanProperty.create("table_half");

    public SmeltingTableBlock(BlockBehaviour.Properties p) {
        super(p);
        // STYLE comes from CrucibleBlock, so tables and devices share one property that can be
        // copied between them.
        registerDefaultState(defaultBlockState().setValue(TABLE, true).setValue(HALF, false)
                .setValue(CrucibleBlock.STYLE, 0));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        super.createBlockStateDefinition(b);
        b.add(TABLE, HALF, CrucibleBlock.STYLE);
    }

    // The two table halves sit side by side; HALF tells which way the partner lies.
    public static BlockPos mate(BlockPos p, BlockState s) {
        // Example: facing north with HALF false gives the clockwise neighbour, east; that east
        // half has HALF true, so its counter-clockwise neighbour is west, which leads back to the
        // first block.
        return p.relative(s.getValue(HALF)
                ? s.getValue(FACING).getCounterClockWise() : s.getValue(FACING).getClockWise());
    }

    public static boolean belongs(BlockState s) {
        // hasProperty is checked first, so any state, such as air or stone, can be passed without
        // getValue throwing.
        return s.hasProperty(TABLE) && s.getValue(TABLE);
    }

    public static BlockState empty(BlockState old) {
        // Keeps facing, half and style from the given state, and TABLE stays at its default of
        // true.
        return ForgingMod.SMELTING_TABLE.get().defaultBlockState()
                .setValue(FACING, old.getValue(FACING))
                .setValue(HALF, old.getValue(HALF))
                .setValue(CrucibleBlock.STYLE, old.getValue(CrucibleBlock.STYLE));
    }

    public BlockState getStateForPlacement(BlockPlaceContext c) {
        // HALF is forced to false so mate looks clockwise; returning null cancels the placement
        // when the partner cell is blocked.
        BlockState s = super.getStateForPlacement(c).setValue(HALF, false);
        return c.getLevel().getBlockState(mate(c.getClickedPos(), s)).canBeReplaced(c) ? s : null;
    }

    @Override
    public void setPlacedBy(Level l, BlockPos p, BlockState s, LivingEntity who, ItemStack stack) {
        // Runs on the server only; the partner gets HALF true, so its own mate points back at p.
        if (!l.isClientSide())l.setBlock(mate(p, s), s.setValue(HALF, true), Block.UPDATE_ALL);
    }

    public boolean attach(Level l, BlockPos p, Player user, ItemStack stack) {
        // other is the partner half and must be a table or a device; only furnace and crucible
        // items are accepted, and anything else returns false before any message is sent.
        BlockState table = l.getBlockState(p), other = l.getBlockState(mate(p, table));
        boolean oven = stack.is(ForgingMod.FURNACE_ITEM.get()),
                pot = stack.is(ForgingMod.CRUCIBLE_ITEM.get());
        if (!oven && !pot) return false;
        if (!belongs(other)) { user.sendOverlayMessage(Component.literal("Table partner missing.")); return false; }
        // && binds tighter than ||, so each item is refused only when the partner already holds
        // the same kind of device.
        if (oven && other.is(ForgingMod.METAL_FURNACE.get()) || pot && other.is(ForgingMod.CRUCIBLE.get())) {
            user.sendOverlayMessage(Component.literal("One furnace and one crucible per table.")); return false;
        }
        // The device takes over the table's facing, half and style, so mate and empty still work
        // on it.
        BlockState device = (oven ? ForgingMod.METAL_FURNACE.get() : ForgingMod.CRUCIBLE.get())
                .defaultBlockState().setValue(FACING, table.getValue(FACING))
                .setValue(TABLE, true).setValue(HALF, table.getValue(HALF))
                .setValue(CrucibleBlock.STYLE, table.getValue(CrucibleBlock.STYLE));
        // Setting the new state creates the device's block entity; a CrucibleEntity is given the
        // table style before update is called.
        l.setBlock(p, device, Block.UPDATE_ALL); if (l.getBlockEntity(p) instanceof CrucibleEntity c) { c.tableStyle = table.getValue(CrucibleBlock.STYLE); c.compactMigrated = true; c.update(); }
        if (!user.isCreative()) stack.shrink(1);
        return true;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState s, Level l, BlockPos p, Player user,
                                          InteractionHand hand, BlockHitResult hit) {
        // attach runs only on the server, and SUCCESS is returned whether or not it placed
        // anything.
        if (!l.isClientSide() && attach(l, p, user, stack)) return InteractionResult.SUCCESS;
        return InteractionResult.SUCCESS;
    }
    protected InteractionResult useWithoutItem(BlockState state, Level l, BlockPos p, Player user, BlockHitResult hit) {
        return InteractionResult.SUCCESS;
    }

    @Override
    public BlockState playerWillDestroy(Level l, BlockPos p, BlockState s, Player who) {
        if (!l.isClientSide()) {
            BlockPos q = mate(p, s); BlockState other = l.getBlockState(q);
            if (belongs(other)) {
                // A device partner is broken with drops unless the player is creative; if that
                // left a table half at q, the half is removed without drops.
                if (!other.is(this)) {
                    l.destroyBlock(q, !who.isCreative());
                    if (l.getBlockState(q).is(this)) {
                        l.removeBlock(q, false);
                    }
                } else l.removeBlock(q, false);
            }
        }
        return super.playerWillDestroy(l, p, s, who);
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A one-pixel top from y 8 to 9 on four 2×2 legs; the shape ignores FACING.
        return Shapes.or(Block.box(0, 8, 0, 16, 9, 16),
                Block.box(1, 0, 2, 3, 8, 4), Block.box(13, 0, 2, 15, 8, 4),
                Block.box(1, 0, 12, 3, 8, 14), Block.box(13, 0, 12, 15, 8, 14));
    }
}
