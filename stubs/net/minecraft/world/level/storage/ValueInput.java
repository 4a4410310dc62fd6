// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/** Reads saved fields from a CompoundTag. */
public class ValueInput {
    private final CompoundTag tag;

    /**
     * Unlike the game, where ValueInput is an interface, this stub is a class wrapping one
     * CompoundTag that every read goes straight to.
     */
    public ValueInput(CompoundTag tag) { this.tag = tag; }

    public CompoundTag tag() { return tag; }

    public int getIntOr(String key, int def) { return tag.getIntOr(key, def); }

    public long getLongOr(String key, long def) { return tag.getLongOr(key, def); }

    public float getFloatOr(String key, float def) { return tag.getFloatOr(key, def); }

    public double getDoubleOr(String key, double def) { return tag.getDoubleOr(key, def); }

    public boolean getBooleanOr(String key, boolean def) { return tag.getBooleanOr(key, def); }

    public String getStringOr(String key, String def) { return tag.getStringOr(key, def); }

    public Optional<int[]> getIntArray(String key) { return tag.getIntArray(key); }

    public <T> Optional<T> read(String key, Codec<T> codec) { Tag t = tag.get(key); return t == null ? Optional.empty() : Optional.ofNullable(codec.decode(t)); }

    public Optional<ValueInput> child(String key) { return tag.getCompound(key).map(ValueInput::new); }
}
