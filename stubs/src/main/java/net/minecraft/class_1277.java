// Stand-in for Minecraft's SimpleInventory (Yarn: net.minecraft.inventory.SimpleInventory): a fixed number of slots.
package net.minecraft;

public class class_1277 implements class_1263 {
    private final class_2371<class_1799> stacks;

    public class_1277(int size) { stacks = class_2371.method_10213(size, class_1799.field_8037); }

    @Override public int method_5439() { return stacks.size(); }

    @Override public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < stacks.size() ? stacks.get(slot) : class_1799.field_8037;
    }

    // A stack over 64 is cut down to 64.
    @Override public void method_5447(int slot, class_1799 stack) {
        // Null becomes an empty stack here, where Minecraft's SimpleInventory throws.
        if (stack == null) stack = class_1799.field_8037;
        stacks.set(slot, stack);
        if (stack.method_7947() > 64) stack.method_7939(64);
    }

    @Override public String toString() { return stacks.toString(); }
}
