// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRangeSelectItemModelPropertyEvent extends Event implements IModBusEvent {
    /** Property codecs by id, as registered. */
    public static final Map<Identifier, MapCodec<? extends RangeSelectItemModelProperty>> PROPERTIES = new HashMap<>();

    public void register(Identifier id, MapCodec<? extends RangeSelectItemModelProperty> codec) { PROPERTIES.put(id, codec); }

    /** The registered property with this id (null if none), ready to be asked get. */
    public static RangeSelectItemModelProperty property(Identifier id) {
        MapCodec<? extends RangeSelectItemModelProperty> codec = PROPERTIES.get(id);
        return codec == null ? null : codec.decode();
    }
}
