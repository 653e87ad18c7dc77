// Stand-in for Minecraft's PlayerInventory (Yarn: net.minecraft.entity.player.PlayerInventory):
// 36 main slots (0..8 hotbar), an offhand slot (index 36 as an Inventory) and a selected hotbar slot.
package net.minecraft;

public class class_1661 implements class_1263 {
    public static final int MAIN_SIZE = 36, OFFHAND_SLOT = 36;
    public final class_2371<class_1799> main = class_2371.method_10213(MAIN_SIZE, class_1799.field_8037);
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    public final class_1657 player;
    public int selectedSlot;

    public class_1661(class_1657 player) {
        this.player = player;
    }

    public class_1799 method_7391() { return main.get(selectedSlot); }

    /** Stacks onto like stacks, then into the first empty slots; the given stack shrinks by what went in. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        // Like stacks fill in slot order from 0; Minecraft's inventory tries the selected slot and
        // the offhand first.
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            class_1799 here = main.get(i);
            if (!here.method_7960() && class_1799.method_31577(here, stack)) {
                int move = Math.min(stack.method_7947(), here.method_7914() - here.method_7947());
                if (move > 0) {
                    here.method_7933(move);
                    stack.method_7934(move);
                }
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            if (main.get(i).method_7960()) main.set(i, stack.method_7971(Math.min(stack.method_7947(), stack.method_7914())));
        }
        return stack.method_7960();
    }

    /** Inserts the stack and drops what does not fit at the player's feet. */
    public void offerOrDrop(class_1799 stack) {
        if (!method_7394(stack) && !stack.method_7960()) player.method_7328(stack, false);
    }

    @Override public int method_5439() { return MAIN_SIZE + 1; }
    @Override public class_1799 method_5438(int slot) {
        return slot == OFFHAND_SLOT ? field_7544.get(0) : slot >= 0 && slot < MAIN_SIZE ? main.get(slot) : class_1799.field_8037;
    }
    @Override public void method_5447(int slot, class_1799 stack) {
        if (slot == OFFHAND_SLOT) field_7544.set(0, stack); else main.set(slot, stack);
    }
}
