/*
 * Keeps wooden handle data in item custom data: an 8-value profile with each segment from 1 to 5
 * (default 3), and a wood name from a fixed list. edit shapes a profile on a log, finish copies
 * the log's profile and wood onto a handle item, and apply copies a handle's onto a weapon. finish
 * and apply then call visual to mirror the data into custom model data.
 */
package net.midemex.forging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;

public class Handles {
    public static final String[] WOODS = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry", "pale_oak", "crimson", "warped", "bamboo"};

    public static String wood( ItemStack log ) {
        // replace acts anywhere in the path, not only at the ends. For example,
        // stripped_dark_oak_log becomes dark_oak, crimson_stem becomes crimson and bamboo_block
        // becomes bamboo. Names not in WOODS fall back to oak.
        String name = BuiltInRegistries.ITEM.getKey( log.getItem() ).getPath().replace( "stripped_", "" )
                .replace( "_log", "" ).replace( "_wood", "" ).replace( "_stem", "" ).replace( "_hyphae", "" ).replace( "_block", "" );
        return Arrays.asList( WOODS ).contains( name ) ? name : "oak";
    }

    public static int[] profile( ItemStack stack ) {
        int[] values = Work.data( stack ).getIntArray( "profile" ).orElse( new int[]{3, 3, 3, 3, 3, 3, 3, 3} );
        // A missing profile, or one not exactly 8 long, is treated as all 3s.
        return values.length == 8 ? values : new int[]{3, 3, 3, 3, 3, 3, 3, 3};
    }

    public static void edit( ItemStack stack, int segment, int delta ) {
        int[] values = profile( stack );
        // Each segment is clamped to 1 to 5, so 5 with delta +1 stays 5. segment must be 0 to 7 or
        // the array access throws.
        values[segment] = Math.max( 1, Math.min( 5, values[segment] + delta ) );
        CustomData.update( DataComponents.CUSTOM_DATA, stack, d -> d.putIntArray( "profile", values ) );
    }

    public static void finish( ItemStack handle, ItemStack log ) {
        int[] values = profile( log );
        String wood = wood( log );
        CustomData.update( DataComponents.CUSTOM_DATA, handle, d -> {
            d.putIntArray( "profile", values );
            d.putString( "wood", wood );
        } );
        visual( handle, wood, values );
    }

    public static void visual( ItemStack stack, String wood, int[] profile ) {
        List<Float> floats = new ArrayList<>();
        for ( int i : profile ) {
            floats.add( ( float ) i );
        }
        // The profile values go in order as floats, and the wood name goes in the strings list.
        stack.set( DataComponents.CUSTOM_MODEL_DATA, new CustomModelData( floats, List.of(), List.of( wood ), List.of() ) );
    }

    public static void apply( ItemStack weapon, ItemStack handle ) {
        int[] values = profile( handle );
        // A handle without a wood name is treated as oak.
        String wood = Work.data( handle ).getStringOr( "wood", "oak" );
        CustomData.update( DataComponents.CUSTOM_DATA, weapon, d -> {
            d.putIntArray( "profile", values );
            d.putString( "wood", wood );
        } );
        visual( weapon, wood, values );
    }
}
