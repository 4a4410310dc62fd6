// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.world.level.block.state;

import java.util.*;
import java.util.function.Function;
import net.minecraft.world.level.block.state.properties.Property;

/** The properties of a block and its states, one shared instance per combination of values. */
public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final Function<Object[], S> factory;
    private final Map<List<Object>, S> states = new HashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, Function<Object[], S> factory) { this.owner = owner; this.properties = List.copyOf(properties); this.factory = factory; }

    public O getOwner() { return owner; }

    public List<Property<?>> getProperties() { return properties; }

    /** The state with every property at its first value. */
    public S any() { return state(properties.stream().map(p -> (Object) p.getPossibleValues().get(0)).toArray()); }

    int index(Property<?> p) { return properties.indexOf(p); }

    S state(Object[] values) { return states.computeIfAbsent(List.of(values), k -> factory.apply(values.clone())); }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                if (properties.stream().anyMatch(q -> q.getName().equals(p.getName()))) throw new IllegalArgumentException(owner + " has duplicate property " + p.getName());
                properties.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> create(Function<Object[], S> factory) { return new StateDefinition<>(owner, properties, factory); }
    }
}
