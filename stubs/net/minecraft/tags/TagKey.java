// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.tags;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Interned tag key; its members are given by a test (none for tags the stand-in does not fill). */
public final class TagKey<T> {
    private static final Map<List<Object>, TagKey<?>> VALUES = new HashMap<>();
    private final ResourceKey<? extends Registry<T>> registry;
    private final Identifier location;
    private Predicate<? super T> members = v -> false;

    private TagKey(ResourceKey<? extends Registry<T>> registry, Identifier location) { this.registry = registry; this.location = location; }

    @SuppressWarnings("unchecked")
    public static synchronized <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return (TagKey<T>) VALUES.computeIfAbsent(List.of(registry, location), k -> new TagKey<>(registry, location));
    }

    static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, String path, Predicate<? super T> members) {
        TagKey<T> t = create(registry, Identifier.withDefaultNamespace(path));
        t.members = members;
        return t;
    }

    public boolean contains(T value) { return value != null && members.test(value); }

    public ResourceKey<? extends Registry<T>> registry() { return registry; }

    public Identifier location() { return location; }

    @Override public String toString() { return "TagKey[" + registry.identifier() + " / " + location + "]"; }
}
