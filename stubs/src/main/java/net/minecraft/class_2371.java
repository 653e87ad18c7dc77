// Stand-in for Minecraft's DefaultedList (Yarn: net.minecraft.util.collection.DefaultedList): a fixed-size list whose
// empty places hold a default value.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> values;
    private final E defaultValue;

    private class_2371(List<E> values, E defaultValue) {
        this.values = values;
        this.defaultValue = defaultValue;
    }

    public static <E> class_2371<E> method_10213(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue);
        return new class_2371<>(new ArrayList<>(Collections.nCopies(size, defaultValue)), defaultValue);
    }

    @Override public E get(int index) { return values.get(index); }
    @Override public E set(int index, E value) { return values.set(index, Objects.requireNonNull(value)); }
    @Override public int size() { return values.size(); }

    // Puts the default value back in every place.
    @Override public void clear() { Collections.fill(values, defaultValue); }
}
