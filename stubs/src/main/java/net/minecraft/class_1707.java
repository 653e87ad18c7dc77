// Stand-in for Minecraft's GenericContainerScreenHandler (Yarn: net.minecraft.screen.GenericContainerScreenHandler):
// slots 0..rows*9-1 are the container, then the player's main slots 9..35, then the hotbar 0..8.
package net.minecraft;

public class class_1707 extends class_1703 {
    private final class_1263 inventory;
    private final int rows;

    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        if (inventory.method_5439() < rows * 9)
            throw new IllegalArgumentException("Container size " + inventory.method_5439() + " is smaller than expected " + rows * 9);
        this.inventory = inventory;
        this.rows = rows;
        // Unlike Minecraft, no onOpen call is made on the inventory here.
        for (int i = 0; i < rows * 9; i++) addSlot(new class_1735(inventory, i));
        for (int i = 9; i < 36; i++) addSlot(new class_1735(playerInventory, i));
        for (int i = 0; i < 9; i++) addSlot(new class_1735(playerInventory, i));
    }

    public class_1263 method_7629() { return inventory; }

    @Override
    public class_1799 quickMove(class_1657 player, int slotIndex) {
        class_1735 slot = slots.get(slotIndex);
        if (!slot.hasStack()) return class_1799.field_8037;
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        int container = rows * 9;
        boolean moved = slotIndex < container ? insertItem(stack, container, slots.size(), true) : insertItem(stack, 0, container, false);
        if (!moved) return class_1799.field_8037;
        // Unlike Minecraft, a partly moved stack is not marked dirty on the slot.
        if (stack.method_7960()) slot.setStack(class_1799.field_8037);
        return original;
    }
}
