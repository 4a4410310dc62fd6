// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package com.mojang.serialization;

import java.util.function.Supplier;

public class MapCodec<A> {
    private final Supplier<A> factory;

    private MapCodec(Supplier<A> factory) { this.factory = factory; }

    public static <A> MapCodec<A> unit(A value) { return new MapCodec<>(() -> value); }

    public static <A> MapCodec<A> unit(Supplier<A> factory) { return new MapCodec<>(factory); }

    /** The value this codec decodes to. */
    public A decode() { return factory.get(); }
}
