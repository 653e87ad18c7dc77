// Stand-in for Minecraft's NbtList (Yarn: net.minecraft.nbt.NbtList): a list of NBT values that all have one type.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> values = new ArrayList<>();

    @Override public byte getType() { return LIST_TYPE; }

    // The type of the elements, 0 while the list is empty.
    public byte getHeldType() { return values.isEmpty() ? 0 : values.get(0).getType(); }

    private void check(class_2520 e, boolean replacing) {
        if (e == null) throw new NullPointerException("Null NBT element");
        byte held = getHeldType();
        if (held != 0 && e.getType() != held && !(replacing && size() == 1))
            throw new UnsupportedOperationException("Trying to add tag of type " + e.getType() + " to list of " + held);
    }

    @Override public class_2520 get(int i) { return values.get(i); }
    @Override public int size() { return values.size(); }

    @Override public class_2520 set(int i, class_2520 e) {
        check(e, true);
        return values.set(i, e);
    }

    @Override public void add(int i, class_2520 e) { check(e, false); values.add(i, e); }
    @Override public class_2520 remove(int i) { return values.remove(i); }

    @Override public class_2499 copy() {
        class_2499 copy = new class_2499();
        for (class_2520 e : values) copy.values.add(e.copy());
        return copy;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) sb.append(i == 0 ? "" : ",").append(values.get(i));
        return sb.append(']').toString();
    }
}
