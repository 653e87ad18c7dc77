// Stand-in for Minecraft's Slot (Yarn: net.minecraft.screen.slot.Slot): one index of an inventory shown in a screen.
package net.minecraft;

public class class_1735 {
    public final class_1263 inventory;
    private final int index;

    public class_1735(class_1263 inventory, int index) {
        this.inventory = inventory;
        this.index = index;
    }

    public class_1799 method_7677() { return inventory.method_5438(index); }
    public boolean hasStack() { return !method_7677().method_7960(); }
    public void setStack(class_1799 stack) {
        // Does not mark the inventory dirty, unlike Minecraft.
        inventory.method_5447(index, stack);
    }
    public class_1799 takeStack(int amount) {
        class_1799 taken = method_7677().method_7971(amount);
        if (method_7677().method_7960()) setStack(class_1799.field_8037);
        return taken;
    }
}
