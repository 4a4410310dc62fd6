// Plain stand-in of the Minecraft / NeoForge API: only the members the mod, the loader and the tests call.
package net.minecraft.nbt;

import java.util.*;

/** A plain map tag. Values are Integer, Long, Float, Double, Boolean, String, int[] or nested Tags. */
public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    private CompoundTag set(String key, Object value) { values.put(key, value); return this; }

    public void putInt(String key, int v) { set(key, v); }

    public void putLong(String key, long v) { set(key, v); }

    public void putFloat(String key, float v) { set(key, v); }

    public void putDouble(String key, double v) { set(key, v); }

    public void putBoolean(String key, boolean v) { set(key, v); }

    public void putString(String key, String v) { set(key, Objects.requireNonNull(v)); }

    public void putIntArray(String key, int[] v) { set(key, v.clone()); }

    /**
     * Replacing a key that holds a plain value, such as an int, throws ClassCastException here;
     * Minecraft returns the old tag.
     */
    public Tag put(String key, Tag tag) { return (Tag) values.put(key, Objects.requireNonNull(tag)); }

    /**
     * A key holding a number, boolean, string or int array gives null here; Minecraft returns
     * every stored value as a tag.
     */
    public Tag get(String key) { return values.get(key) instanceof Tag t ? t : null; }

    public boolean contains(String key) { return values.containsKey(key); }

    public void remove(String key) { values.remove(key); }

    public Set<String> keySet() { return Collections.unmodifiableSet(values.keySet()); }

    public int size() { return values.size(); }

    public boolean isEmpty() { return values.isEmpty(); }

    private Number num(String key) { return values.get(key) instanceof Number n ? n : values.get(key) instanceof Boolean b ? (b ? 1 : 0) : null; }

    public int getIntOr(String key, int def) { Number n = num(key); return n == null ? def : n.intValue(); }

    public long getLongOr(String key, long def) { Number n = num(key); return n == null ? def : n.longValue(); }

    public float getFloatOr(String key, float def) { Number n = num(key); return n == null ? def : n.floatValue(); }

    public double getDoubleOr(String key, double def) { Number n = num(key); return n == null ? def : n.doubleValue(); }

    public boolean getBooleanOr(String key, boolean def) { Number n = num(key); return n == null ? def : n.intValue() != 0; }

    public String getStringOr(String key, String def) { return values.get(key) instanceof String s ? s : def; }

    public Optional<String> getString(String key) { return values.get(key) instanceof String s ? Optional.of(s) : Optional.empty(); }

    public Optional<int[]> getIntArray(String key) { return values.get(key) instanceof int[] a ? Optional.of(a.clone()) : Optional.empty(); }

    public Optional<CompoundTag> getCompound(String key) { return values.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty(); }

    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        values.forEach((k, v) -> c.values.put(k, v instanceof Tag t ? t.copy() : v instanceof int[] a ? a.clone() : v));
        return c;
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof CompoundTag c) || !c.values.keySet().equals(values.keySet())) return false;
        for (String k : values.keySet()) if (!Objects.deepEquals(values.get(k), c.values.get(k))) return false;
        return true;
    }

    @Override public int hashCode() {
        int h = 0;
        for (var e : values.entrySet()) h += e.getKey().hashCode() ^ Arrays.deepHashCode(new Object[]{e.getValue()});
        return h;
    }

    /**
     * This is not Minecraft's SNBT: strings are unquoted and numbers carry no type suffix, so an
     * int and a long print alike.
     */
    @Override public String toString() {
        StringJoiner j = new StringJoiner(",", "{", "}");
        values.forEach((k, v) -> j.add(k + ":" + (v instanceof int[] a ? Arrays.toString(a) : v)));
        return j.toString();
    }
}
