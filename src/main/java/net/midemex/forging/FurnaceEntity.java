/*
 * Holds the furnace's working state: a 16-slot fuel queue, the item now burning with its remaining
 * and total burn time, a heat value kept between 20 and 1200, one project item being heated, and a
 * two-slot inventory that feeds both. tick runs on the server every game tick. Every 20 ticks it
 * syncs the block's VAT flag; on every tick it moves inventory items into the queue and project,
 * burns fuel to raise heat or lets heat fall, turns raw metal input into a blank, and copies heat
 * and fuel onto the neighbouring CrucibleEntity. All fields are saved and sent to clients as a
 * full update tag.
 */
package net.midemex.forging;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class FurnaceEntity extends BlockEntity {
    /**
     * Marks the one-time takeover of a neighbouring crucible's fuel. It is saved, so the takeover
     * runs at most once per furnace.
     */
    public boolean migrated = false;
    /**
     * Remaining ticks of the current burn. tick lowers it by one per tick, and startBurn refills
     * it when it reaches zero.
     */
    public int fuel = 0;
    public int heat = 20;
    public ItemStack project = ItemStack.EMPTY;
    public ItemStack burning = ItemStack.EMPTY;
    /**
     * This stays 0 until startBurn first finds fuel. tick uses that to decide whether to take over
     * the crucible's fuel.
     */
    public int burnTotal = 0;
    /**
     * Sixteen slots.
     */
    public final SimpleContainer fuels = new SimpleContainer( 16 );
    /**
     * An input inventory that tick empties each tick into the fuel queue (slot 0) and the project
     * (slot 1).
     */
    public final SimpleContainer inventory = new SimpleContainer( 2 ) {
        @Override
        public boolean canPlaceItem( int slot, ItemStack stack ) {
            // Slot 0 takes fuel other than coal and charcoal, and refuses everything while there
            // is no level. Slot 1 takes metal input, blanks or loaded items.
            return slot == 0
                    ? getLevel() != null && getLevel().fuelValues().isFuel( stack ) && !stack.is( Items.COAL ) && !stack.is( Items.CHARCOAL )
                    : Work.inputUnits( stack ) > 0 || stack.is( ForgingMod.BLANK.get() ) || Work.loaded( stack );
        }

        @Override
        public void setChanged() {
            super.setChanged();
            // Edits to this container also mark the block entity dirty, so they get saved.
            FurnaceEntity.this.setChanged();
        }
    };

    public FurnaceEntity( BlockPos pos, BlockState state ) {
        super( ForgingMod.FURNACE_BE.get(), pos, state );
    }

    public boolean addFuel( ItemStack stack ) {
        if ( stack.isEmpty() || !level.fuelValues().isFuel( stack ) ) {
            return false;
        }
        // The copy goes into the queue and the real stack is shrunk afterward by what fit. For
        // example, 20 held planks with room for 5 leave 15 remaining, so count is 5 and the held
        // stack drops to 15.
        ItemStack remaining = fuels.addItem( stack.copy() );
        int count = stack.getCount() - remaining.getCount();
        // Returns false when nothing fit, so useItemOn moves on to its other actions.
        if ( count <= 0 ) {
            return false;
        }
        stack.shrink( count );
        update();
        return true;
    }

    /**
     * Takes one item from the first non-empty queue slot and sets fuel and burnTotal to its burn
     * duration. Any crafting remainder is dropped at the furnace. With an empty queue nothing
     * changes and fuel stays at or below zero.
     */
    public void startBurn() {
        for ( int i = 0; i < fuels.getContainerSize(); i++ ) {
            if ( !fuels.getItem( i ).isEmpty() ) {
                burning = fuels.getItem( i ).split( 1 );
                fuel = level.fuelValues().burnDuration( burning );
                burnTotal = fuel;
                ItemStackTemplate template = burning.getCraftingRemainder();
                if ( template != null ) {
                    Block.popResource( level, worldPosition, template.create() );
                }
                update();
                return;
            }
        }
    }

    /**
     * Marks the entity for saving and pushes a block update, so clients receive getUpdatePacket
     * data.
     */
    public void update() {
        setChanged();
        level.sendBlockUpdated( worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS );
    }

    public static void tick( Level level, BlockPos pos, BlockState state, FurnaceEntity entity ) {
        if ( level.getGameTime() % 20 == 0 ) {
            VatLayout vat = VatLayout.fromOven( level, pos );
            boolean joined = vat != null && vat.complete();
            if ( state.getValue( FurnaceBlock.VAT ) != joined ) {
                level.setBlock( pos, state.setValue( FurnaceBlock.VAT, joined ), Block.UPDATE_ALL );
            }
        }
        // Coal and charcoal in slot 0 stay put. Any other item is moved into the fuel queue as far
        // as it fits.
        if ( !entity.inventory.getItem( 0 ).isEmpty() && !entity.inventory.getItem( 0 ).is( Items.COAL ) && !entity.inventory.getItem( 0 ).is( Items.CHARCOAL ) ) {
            entity.addFuel( entity.inventory.getItem( 0 ) );
        }
        if ( entity.project.isEmpty() && !entity.inventory.getItem( 1 ).isEmpty() ) {
            entity.project = entity.inventory.getItem( 1 ).split( 1 );
            entity.update();
        }
        if ( entity.fuel <= 0 ) {
            // The finished item is cleared first, so burning stays empty when startBurn finds
            // nothing.
            entity.burning = ItemStack.EMPTY;
            entity.startBurn();
        }
        // A burn started this tick is counted down at once. Heat rises by 2 per burning tick, so
        // going from 20 to 1200 takes 590 ticks, and falling back with no fuel takes 1180.
        if ( entity.fuel > 0 ) {
            entity.fuel--;
            entity.heat = Math.min( 1200, entity.heat + 2 );
        } else {
            entity.heat = Math.max( 20, entity.heat - 1 );
        }
        if ( !entity.project.isEmpty() ) {
            // Raw input with metal units becomes a BLANK carrying metal_units and material. After
            // that the project is heated each tick with the current heat and game time.
            if ( Work.inputUnits( entity.project ) > 0 ) {
                int units = Work.inputUnits( entity.project );
                String material = Metals.material( entity.project );
                entity.project = new ItemStack( ForgingMod.BLANK.get() );
                Work.put( entity.project, "metal_units", units );
                CustomData.update( DataComponents.CUSTOM_DATA, entity.project, d -> d.putString( "material", material ) );
                Work.selectAffordable( entity.project, true );
            }
            Work.heat( entity.project, entity.heat, level.getGameTime() );
        }
        if ( level.getBlockEntity( SmeltingTableBlock.belongs( state )
                ? SmeltingTableBlock.mate( pos, state )
                : pos.relative( state.getValue( FurnaceBlock.FACING ).getClockWise() ) ) instanceof CrucibleEntity kettle ) {
            // The first time a crucible is found, its fuel is added only if this furnace has never
            // burned. migrated is set either way, so the check never repeats.
            if ( !entity.migrated ) {
                if ( entity.burnTotal == 0 && entity.burning.isEmpty() ) {
                    entity.fuel += kettle.fuel;
                }
                entity.migrated = true;
            }
            // Afterward the crucible's heat and fuel are overwritten every tick to match the
            // furnace.
            kettle.heat = entity.heat;
            kettle.fuel = entity.fuel;
        }
        // Clients are synced once per second, plus on each explicit update call.
        if ( level.getGameTime() % 20 == 0 ) {
            entity.update();
        }
    }

    @Override
    protected void saveAdditional( ValueOutput output ) {
        super.saveAdditional( output );
        // Each slot gets its own numbered key, fuel_stack0 to fuel_stack15 and slot0 to slot1.
        // OPTIONAL_CODEC lets empty stacks be stored.
        for ( int i = 0; i < fuels.getContainerSize(); i++ ) {
            output.store( "fuel_stack" + i, ItemStack.OPTIONAL_CODEC, fuels.getItem( i ) );
        }
        output.store( "burning", ItemStack.OPTIONAL_CODEC, burning );
        output.putInt( "burn_total", burnTotal );
        output.putBoolean( "migrated", migrated );
        output.putInt( "fuel", fuel );
        output.putInt( "heat", heat );
        output.store( "project", ItemStack.OPTIONAL_CODEC, project );
        for ( int i = 0; i < inventory.getContainerSize(); i++ ) {
            output.store( "slot" + i, ItemStack.OPTIONAL_CODEC, inventory.getItem( i ) );
        }
    }

    @Override
    protected void loadAdditional( ValueInput input ) {
        super.loadAdditional( input );
        for ( int i = 0; i < fuels.getContainerSize(); i++ ) {
            fuels.setItem( i, input.read( "fuel_stack" + i, ItemStack.OPTIONAL_CODEC ).orElse( ItemStack.EMPTY ) );
        }
        burning = input.read( "burning", ItemStack.OPTIONAL_CODEC ).orElse( ItemStack.EMPTY );
        burnTotal = input.getIntOr( "burn_total", 0 );
        migrated = input.getBooleanOr( "migrated", false );
        fuel = input.getIntOr( "fuel", 0 );
        // Missing keys fall back to the field initial values, so old saves load with heat 20 and
        // no burn.
        heat = input.getIntOr( "heat", 20 );
        project = input.read( "project", ItemStack.OPTIONAL_CODEC ).orElse( ItemStack.EMPTY );
        for ( int i = 0; i < inventory.getContainerSize(); i++ ) {
            inventory.setItem( i, input.read( "slot" + i, ItemStack.OPTIONAL_CODEC ).orElse( ItemStack.EMPTY ) );
        }
    }

    @Override
    public CompoundTag getUpdateTag( HolderLookup.Provider registries ) {
        // The update tag is the full save, so the client copy gets every field written by
        // saveAdditional.
        return saveWithoutMetadata( registries );
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create( this );
    }

    @Override
    public void preRemoveSideEffects( BlockPos pos, BlockState state ) {
        // On the server, the project, every fuel queue slot and both inventory slots are dropped
        // as item entities before removal.
        if ( level != null && !level.isClientSide() ) {
            Block.popResource( level, pos, project );
            for ( int i = 0; i < fuels.getContainerSize(); i++ ) {
                Block.popResource( level, pos, fuels.getItem( i ) );
            }
            for ( int i = 0; i < inventory.getContainerSize(); i++ ) {
                Block.popResource( level, pos, inventory.getItem( i ) );
            }
        }
        super.preRemoveSideEffects( pos, state );
    }
}
