// Stand-in for Minecraft's NbtCompound (Yarn: net.minecraft.nbt.NbtCompound): named NBT values in insertion order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class class_2487 implements class_2520 {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    @Override public byte getType() { return COMPOUND_TYPE; }

    public Set<String> method_10541() { return entries.keySet(); }
    public boolean isEmpty() { return entries.isEmpty(); }

    public class_2520 method_10566(String key, class_2520 value) {
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return entries.put(key, value);
    }

    public void method_10582(String key, String value) { method_10566(key, class_2519.method_23256(value)); }
    public void method_10569(String key, int value) { method_10566(key, new class_2497(value)); }
    public void method_10567(String key, byte value) { method_10566(key, new class_2481(value)); }
    public void putShort(String key, short value) { method_10566(key, new class_2516(value)); }

    public class_2520 method_10580(String key) { return entries.get(key); }

    // The type id of the value under key, 0 when there is none.
    public byte getType(String key) {
        class_2520 e = entries.get(key);
        return e == null ? 0 : e.getType();
    }

    public boolean method_10545(String key) { return entries.containsKey(key); }

    // Type 99 accepts any number type.
    public boolean method_10573(String key, int type) {
        byte actual = getType(key);
        return actual == type || (type == NUMBER_TYPE && entries.get(key) instanceof class_2514);
    }

    public void method_10551(String key) { entries.remove(key); }

    private Number number(String key) {
        return entries.get(key) instanceof class_2514 n ? n.numberValue() : 0;
    }

    public byte method_10571(String key) { return number(key).byteValue(); }

    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 s ? s.asString() : "";
    }

    // The stored compound itself (so changes to it stay in this one), else a new detached empty one.
    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    // The stored list if it is empty or holds elements of the given type, else a new detached empty one.
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 l && (l.isEmpty() || l.getHeldType() == type)) return l;
        return new class_2499();
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.copy()));
        return copy;
    }

    @Override public class_2520 copy() { return method_10553(); }

    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }
    @Override public int hashCode() { return entries.hashCode(); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String key = e.getKey();
            sb.append(SIMPLE_KEY.matcher(key).matches() ? key : class_2519.quote(key)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
