/*
 * Defines a block that faces horizontally, carries a server-ticked FurnaceEntity, and normally
 * fills two positions. When it is not placed on a vat table, setPlacedBy puts a cradle block on
 * its clockwise side, and removal takes that cradle away again. Its state also holds a vat flag,
 * which the entity's tick sets and which shrinks the shape to a thin panel, plus crucible style
 * and smelting-table properties shared with other blocks. Right-clicks go through useItemOn, which
 * tries feeding fuel, then tongs transfer, then inserting a workpiece, and finally forwards the
 * click to the neighbouring crucible.
 */
package net.midemex.forging;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FurnaceBlock extends BaseEntityBlock {
    /**
     * FurnaceEntity.tick rewrites this every 20 game ticks from VatLayout. While it is true,
     * getShape returns a 2-pixel panel on the facing edge.
     */
    public static final BooleanProperty VAT = BooleanProperty.create( "vat_furnace" );
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public FurnaceBlock( BlockBehaviour.Properties properties ) {
        super( properties );
        // The properties borrowed from CrucibleBlock and SmeltingTableBlock must also be added in
        // createBlockStateDefinition, because setValue on a property the state does not have
        // throws.
        registerDefaultState( stateDefinition.any()
                .setValue( VAT, false ).setValue( CrucibleBlock.STYLE, 0 )
                .setValue( SmeltingTableBlock.TABLE, false ).setValue( SmeltingTableBlock.HALF, false )
                .setValue( FACING, Direction.NORTH ) );
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return simpleCodec( FurnaceBlock::new );
    }

    @Override
    protected void createBlockStateDefinition( StateDefinition.Builder<Block, BlockState> builder ) {
        builder.add( VAT, FACING, CrucibleBlock.STYLE, SmeltingTableBlock.TABLE, SmeltingTableBlock.HALF );
    }

    @Override
    public BlockState getStateForPlacement( BlockPlaceContext context ) {
        // The furnace faces back toward the placing player: a player looking north places it
        // facing south.
        BlockState state = defaultBlockState().setValue( FACING, context.getHorizontalDirection().getOpposite() );
        // On a vat table no cradle is placed, so the side space does not need to be free.
        if ( context.getLevel().getBlockState( context.getClickedPos().below() ).is( ForgingMod.VAT_TABLE.get() ) ) {
            return state;
        }
        // Returning null cancels placement when the clockwise neighbour, where setPlacedBy puts
        // the cradle, cannot be replaced. For example, facing north the clockwise side is east.
        return context.getLevel().getBlockState( context.getClickedPos().relative( state.getValue( FACING ).getClockWise() ) ).canBeReplaced( context ) ? state : null;
    }

    @Override
    protected BlockState rotate( BlockState state, Rotation rotation ) {
        return state.setValue( FACING, rotation.rotate( state.getValue( FACING ) ) );
    }

    @Override
    protected BlockState mirror( BlockState state, Mirror mirror ) {
        // The mirror is turned into a rotation relative to the current facing and then applied
        // through rotate.
        return state.rotate( mirror.getRotation( state.getValue( FACING ) ) );
    }

    @Override
    protected boolean shouldChangedStateKeepBlockEntity( BlockState state ) {
        // The entity survives state changes that keep this block, such as tick flipping VAT with
        // setBlock, so fuel, heat and the project are not lost. Any change to a different block
        // drops it.
        return state.getBlock() == this;
    }

    @Override
    public BlockEntity newBlockEntity( BlockPos pos, BlockState state ) {
        return new FurnaceEntity( pos, state );
    }

    @Override
    protected RenderShape getRenderShape( BlockState state ) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker( Level level, BlockState state, BlockEntityType<T> type ) {
        // Ticking happens only on the server. Clients see the results through the update packets
        // sent by FurnaceEntity.update.
        return level.isClientSide() ? null : createTickerHelper( type, ForgingMod.FURNACE_BE.get(),
                ( l, p, s, e ) -> FurnaceEntity.tick( l, p, s, e ) );
    }

    @Override
    protected VoxelShape getShape( BlockState state, BlockGetter level, BlockPos pos, CollisionContext context ) {
        if ( !state.getValue( VAT ) ) {
            return super.getShape( state, level, pos, context );
        }
        // FACING is horizontal, so only the four named arms occur. For example, EAST gives the
        // slab from x 14 to 16 along the east edge.
        return switch ( state.getValue( FACING ) ) {
            case NORTH -> Block.box( 0, 0, 0, 16, 16, 2 );
            case SOUTH -> Block.box( 0, 0, 14, 16, 16, 16 );
            case EAST -> Block.box( 14, 0, 0, 16, 16, 16 );
            case WEST -> Block.box( 0, 0, 0, 2, 16, 16 );
            default -> Shapes.empty();
        };
    }

    @Override
    protected VoxelShape getCollisionShape( BlockState state, BlockGetter level, BlockPos pos, CollisionContext context ) {
        // Collision follows the outline, so in vat mode entities can move through the rest of the
        // cell.
        return getShape( state, level, pos, context );
    }

    @Override
    public void setPlacedBy( Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack item ) {
        // This applies the same vat-table rule as getStateForPlacement, on the server only. The
        // cradle takes the furnace's facing.
        if ( !level.isClientSide() && !level.getBlockState( pos.below() ).is( ForgingMod.VAT_TABLE.get() ) ) {
            level.setBlock( pos.relative( state.getValue( FACING ).getClockWise() ),
                    ForgingMod.CRADLE.get().defaultBlockState().setValue( FacingBlock.FACING, state.getValue( FACING ) ), Block.UPDATE_ALL );
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval( BlockState old, ServerLevel level, BlockPos pos, boolean moving ) {
        // For smelting-table states, the position is refilled with SmeltingTableBlock.empty(old)
        // if it became air, and both the cradle cleanup and the super call are skipped.
        if ( SmeltingTableBlock.belongs( old ) ) {
            if ( level.getBlockState( pos ).isAir() ) {
                level.setBlock( pos, SmeltingTableBlock.empty( old ), Block.UPDATE_ALL );
            }
            return;
        }
        // The clockwise side is removed only if it still holds a cradle, so an unrelated block
        // placed there is left alone.
        BlockPos side = pos.relative( old.getValue( FACING ).getClockWise() );
        if ( level.getBlockState( side ).is( ForgingMod.CRADLE.get() ) ) {
            level.removeBlock( side, false );
        }
        super.affectNeighborsAfterRemoval( old, level, pos, moving );
    }

    @Override
    protected InteractionResult useItemOn( ItemStack stack, BlockState state, Level level, BlockPos pos,
                                           Player player, InteractionHand hand, BlockHitResult hit ) {
        // Clients return SUCCESS without acting, and every real change happens on the server.
        if ( level.isClientSide() || !( level.getBlockEntity( pos ) instanceof FurnaceEntity entity ) ) {
            return InteractionResult.SUCCESS;
        }
        // Fuel is tried first, so any item the level counts as fuel goes into the fuel queue while
        // there is room.
        if ( entity.addFuel( stack ) ) {
            return InteractionResult.SUCCESS;
        } else if ( stack.is( ForgingMod.TONGS.get() ) ) {
            // Loaded tongs drop their piece into an empty furnace as a BLANK-based project, and
            // the tongs are cleared.
            if ( Work.loaded( stack ) && entity.project.isEmpty() ) {
                entity.project = Work.convert( stack, ForgingMod.BLANK.get() );
                Work.clearTongs( stack );
            } else if ( !Work.loaded( stack ) && !entity.project.isEmpty() ) {
                stack.set( DataComponents.CUSTOM_DATA, entity.project.get( DataComponents.CUSTOM_DATA ) );
                Work.put( stack, "loaded", 1 );
                stack.set( DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath( ForgingMod.ID, "hot_tongs" ) );
                entity.project = ItemStack.EMPTY;
            }
            entity.update();
            return InteractionResult.SUCCESS;
        } else if ( entity.project.isEmpty() && ( Work.inputUnits( stack ) > 0 || stack.is( ForgingMod.BLANK.get() ) ) ) {
            entity.project = stack.split( 1 );
            entity.update();
            return InteractionResult.SUCCESS;
        }
        // This is the same crucible position that FurnaceEntity.tick feeds heat to: the
        // smelting-table mate, or else the clockwise neighbour.
        BlockPos crucible = SmeltingTableBlock.belongs( state )
                ? SmeltingTableBlock.mate( pos, state )
                : pos.relative( state.getValue( FACING ).getClockWise() );
        if ( level.getBlockEntity( crucible ) instanceof CrucibleEntity kettle ) {
            kettle.use( player, hand, hit );
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem( BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit ) {
        // An empty hand runs through the same path with an empty stack, which addFuel rejects at
        // once.
        return useItemOn( ItemStack.EMPTY, state, level, pos, player, InteractionHand.MAIN_HAND, hit );
    }
}
