// Stand-in for Minecraft's DefaultedRegistry (Yarn: net.minecraft.registry.DefaultedRegistry): a registry that answers
// unknown ids and values with its default entry.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class class_7922<T> implements class_2378<T> {
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();
    private final List<T> values = new ArrayList<>();

    public class_7922(class_2960 defaultId) { this.defaultId = defaultId; }

    /**
     * Accepts entries at any time, and a duplicate id or value throws. Minecraft's registry also
     * throws once it is frozen after startup.
     */
    public synchronized <V extends T> V register(class_2960 id, V value) {
        if (byId.containsKey(id) || ids.containsKey(value)) throw new IllegalStateException("Already registered: " + id);
        byId.put(id, value);
        ids.put(value, id);
        values.add(value);
        return value;
    }


    @Override public synchronized T method_10223(class_2960 id) {
        T value = id == null ? null : byId.get(id);
        return value != null ? value : byId.get(defaultId);
    }

    @Override public synchronized class_2960 method_10221(T value) { return ids.getOrDefault(value, defaultId); }
    @Override public synchronized Iterator<T> iterator() { return List.copyOf(values).iterator(); }
}
