// Stand-in for Minecraft's PlayerEntity (Yarn: net.minecraft.entity.player.PlayerEntity): name, inventory and screens.
package net.minecraft;

import java.util.OptionalInt;

public abstract class class_1657 extends class_1309 {
    private final String name;
    private final class_1661 inventory = new class_1661(this);
    public final class_1703 playerScreenHandler = new InventoryScreen(inventory);
    public class_1703 field_7512 = playerScreenHandler;
    private class_2561 screenTitle;
    private int syncId;

    protected class_1657(class_1937 world, String name, java.util.UUID uuid) {
        super(class_1299.PLAYER, world);
        this.name = name;
        this.uuid = uuid;
    }

    public String getNameString() { return name; }
    @Override public class_2561 method_5477() { return class_2561.method_43470(name); }
    public class_1661 method_31548() { return inventory; }

    @Override public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory.method_7391() : inventory.field_7544.get(0);
    }
    @Override public void setStackInHand(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) inventory.main.set(inventory.selectedSlot, stack);
        else inventory.field_7544.set(0, stack);
    }

    public abstract void method_7353(class_2561 message, boolean overlay);
    public abstract void method_17356(class_3414 sound, class_3419 category, float volume, float pitch);
    /** Called when a screen opens or closes (title null), for the stand-in's console. */
    protected abstract void onScreenChanged(class_2561 title);

    public boolean hasScreenOpen() { return field_7512 != playerScreenHandler; }
    public class_2561 getScreenTitle() { return hasScreenOpen() ? screenTitle : null; }

    /** Closes the open screen first, then opens the factory's screen. */
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) return OptionalInt.empty();
        if (hasScreenOpen()) method_7346();
        syncId = syncId % 100 + 1;
        class_1703 handler = factory.createMenu(syncId, inventory, this);
        if (handler == null) return OptionalInt.empty();
        field_7512 = handler;
        screenTitle = factory.getDisplayName();
        onScreenChanged(screenTitle);
        return OptionalInt.of(syncId);
    }

    /** Closes the open screen: its onClosed runs (the cursor stack goes back) and the player's own inventory is current again. */
    public void method_7346() {
        class_1703 closing = field_7512;
        field_7512 = playerScreenHandler;
        screenTitle = null;
        if (closing != playerScreenHandler) onScreenChanged(null);
        closing.method_7595(this);
    }

    /** Throws the stack out in front of the player as an item entity; null for an empty stack. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        class_243 pos = method_19538();
        // retainOwnership is ignored and the item gets no velocity; Minecraft's player records the
        // thrower and throws the item forward.
        class_1542 item = new class_1542(world, pos.field_1352, pos.field_1351 + 1.32, pos.field_1350, stack);
        item.setPickupDelay(40);
        world.method_8649(item);
        return item;
    }

    /** The player's own inventory screen (Yarn: PlayerScreenHandler): main slots 9..35, hotbar 0..8, offhand. */
    static final class InventoryScreen extends class_1703 {
        InventoryScreen(class_1661 inventory) {
            super(null, 0);
            // Screen slots 0..26 here hold inventory 9..35, 27..35 the hotbar and 36 the offhand;
            // Minecraft puts crafting and armor first, so the offhand is 45.
            for (int i = 9; i < 36; i++) addSlot(new class_1735(inventory, i));
            for (int i = 0; i < 9; i++) addSlot(new class_1735(inventory, i));
            addSlot(new class_1735(inventory, class_1661.OFFHAND_SLOT));
        }

        @Override
        public class_1799 quickMove(class_1657 player, int slotIndex) {
            class_1735 slot = slots.get(slotIndex);
            if (!slot.hasStack()) return class_1799.field_8037;
            class_1799 stack = slot.method_7677(), original = stack.method_7972();
            boolean moved = slotIndex < 27 ? insertItem(stack, 27, 36, false) : insertItem(stack, 0, 27, false);
            if (!moved) return class_1799.field_8037;
            if (stack.method_7960()) slot.setStack(class_1799.field_8037);
            return original;
        }
    }
}
