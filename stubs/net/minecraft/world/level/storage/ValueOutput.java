// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/** Writes saved fields into a CompoundTag. */
public class ValueOutput {
    private final CompoundTag tag;

    public ValueOutput(CompoundTag tag) { this.tag = tag; }

    public CompoundTag tag() { return tag; }

    public void putInt(String key, int v) { tag.putInt(key, v); }

    public void putLong(String key, long v) { tag.putLong(key, v); }

    public void putFloat(String key, float v) { tag.putFloat(key, v); }

    public void putDouble(String key, double v) { tag.putDouble(key, v); }

    public void putBoolean(String key, boolean v) { tag.putBoolean(key, v); }

    public void putString(String key, String v) { tag.putString(key, v); }

    public void putIntArray(String key, int[] v) { tag.putIntArray(key, v); }

    public <T> void store(String key, Codec<T> codec, T value) { Tag t = codec.encode(value); if (t != null) tag.put(key, t); }

    public ValueOutput child(String key) { CompoundTag c = new CompoundTag(); tag.put(key, c); return new ValueOutput(c); }
}
