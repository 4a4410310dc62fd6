// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package com.mojang.serialization;

import java.util.function.Function;
import net.minecraft.nbt.Tag;

/** Encodes a value to a Tag and back. */
public interface Codec<A> {
    Tag encode(A value);

    A decode(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            public Tag encode(A value) { return encoder.apply(value); }
            public A decode(Tag tag) { return decoder.apply(tag); }
        };
    }
}
