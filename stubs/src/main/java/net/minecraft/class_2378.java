// Stand-in for Minecraft's Registry (Yarn: net.minecraft.registry.Registry): ids mapped to values both ways.
package net.minecraft;

public interface class_2378<T> extends Iterable<T> {
    T method_10223(class_2960 id);

    class_2960 method_10221(T value);
}
