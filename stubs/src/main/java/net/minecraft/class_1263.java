// Stand-in for Minecraft's Inventory (Yarn: net.minecraft.inventory.Inventory): numbered slots of item stacks.
package net.minecraft;

public interface class_1263 {
    int method_5439();

    class_1799 method_5438(int slot);

    void method_5447(int slot, class_1799 stack);
}
