// Stand-in for Minecraft's ItemEntity (Yarn: net.minecraft.entity.ItemEntity): a stack lying in the world.
package net.minecraft;

public class class_1542 extends class_1297 {
    private class_1799 stack;
    private int pickupDelay;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(class_1299.ITEM, world);
        // Minecraft gives a new item a small random velocity here, but this stub leaves it still.
        method_5814(x, y, z);
        this.stack = stack;
    }

    public class_1799 getStack() { return stack; }
    public void method_6979(class_1799 stack) { this.stack = stack; }
    public void setPickupDelay(int ticks) { pickupDelay = ticks; }
    public void method_6989() { pickupDelay = Short.MAX_VALUE; }

    @Override public class_2561 method_5477() {
        return getCustomName() != null ? getCustomName() : stack.method_7964();
    }
}
