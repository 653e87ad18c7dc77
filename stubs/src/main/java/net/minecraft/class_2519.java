// Stand-in for Minecraft's NbtString (Yarn: net.minecraft.nbt.NbtString): an immutable string NBT value.
package net.minecraft;

public final class class_2519 implements class_2520 {
    private final String value;

    private class_2519(String value) { this.value = value; }

    public static class_2519 method_23256(String value) {
        if (value == null) throw new NullPointerException("Null string not allowed");
        return new class_2519(value);
    }

    @Override public byte getType() { return STRING_TYPE; }
    @Override public class_2520 copy() { return this; }
    @Override public String asString() { return value; }
    @Override public String toString() { return quote(value); }
    @Override public boolean equals(Object o) { return o instanceof class_2519 s && s.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }

    // Wraps in double quotes, or in single quotes when a double quote comes before any single quote;
    // backslashes and the chosen quote are escaped with a backslash.
    public static String quote(String s) {
        StringBuilder sb = new StringBuilder(" ");
        char quote = 0;
        for (char c : s.toCharArray()) {
            if (c == '\\') sb.append('\\');
            else if (c == '"' || c == '\'') {
                if (quote == 0) quote = c == '"' ? '\'' : '"';
                if (c == quote) sb.append('\\');
            }
            sb.append(c);
        }
        if (quote == 0) quote = '"';
        sb.setCharAt(0, quote);
        return sb.append(quote).toString();
    }
}
