// Stand-in for Minecraft's ScreenHandler (Yarn: net.minecraft.screen.ScreenHandler): slots, a cursor stack and the
// default click handling (PICKUP, QUICK_MOVE, THROW, clicks outside the screen with slot -999).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    private final class_3917<?> type;
    public final int syncId;
    public final List<class_1735> slots = new ArrayList<>();
    private class_1799 cursorStack = class_1799.field_8037;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.syncId = syncId;
    }

    public class_3917<?> getType() { return type; }
    protected class_1735 addSlot(class_1735 slot) { slots.add(slot); return slot; }
    public class_1735 method_7611(int index) { return slots.get(index); }
    public class_1799 getCursorStack() { return cursorStack; }
    public void setCursorStack(class_1799 stack) { cursorStack = stack == null || stack.method_7960() ? class_1799.field_8037 : stack; }

    /** Moves the stack in the slot to the other side of the screen; returns what was there, or EMPTY if nothing moved. */
    public abstract class_1799 quickMove(class_1657 player, int slotIndex);

    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (slotIndex == -999) {
            if (actionType == class_1713.field_7790 && !cursorStack.method_7960()) {
                player.method_7328(button == 0 ? cursorStack : cursorStack.method_7971(1), true);
                if (button == 0) cursorStack = class_1799.field_8037;
                setCursorStack(cursorStack);
            }
            return;
        }
        if (slotIndex < 0 || slotIndex >= slots.size()) return;
        class_1735 slot = slots.get(slotIndex);
        switch (actionType) {
            case field_7790 -> pickup(slot, button);
            // quickMove runs once here; Minecraft's screen handler repeats it while the slot still
            // holds the same item.
            case field_7794 -> quickMove(player, slotIndex);
            case THROW -> {
                if (cursorStack.method_7960() && slot.hasStack())
                    player.method_7328(slot.takeStack(button == 0 ? 1 : slot.method_7677().method_7947()), true);
            }
            // CLONE copies a full stack onto the cursor for players in creative mode; the stand-in's players are not.
            case field_7796 -> { }
        }
    }

    private void pickup(class_1735 slot, int button) {
        class_1799 inSlot = slot.method_7677();
        if (cursorStack.method_7960()) {
            if (!inSlot.method_7960())
                setCursorStack(slot.takeStack(button == 0 ? inSlot.method_7947() : (inSlot.method_7947() + 1) / 2));
        } else if (inSlot.method_7960()) {
            slot.setStack(cursorStack.method_7971(Math.min(button == 0 ? cursorStack.method_7947() : 1, cursorStack.method_7914())));
            setCursorStack(cursorStack);
        } else if (class_1799.method_31577(cursorStack, inSlot)) {
            int move = Math.min(button == 0 ? cursorStack.method_7947() : 1, inSlot.method_7914() - inSlot.method_7947());
            if (move > 0) {
                inSlot.method_7933(move);
                cursorStack.method_7934(move);
                setCursorStack(cursorStack);
            }
        } else {
            slot.setStack(cursorStack);
            setCursorStack(inSlot);
        }
    }

    /** Puts the stack into slots [start, end): onto like stacks first, then into empty slots. True if any moved. */
    protected boolean insertItem(class_1799 stack, int start, int end, boolean fromLast) {
        int before = stack.method_7947();
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int k = 0; k < end - start && !stack.method_7960(); k++) {
                class_1735 slot = slots.get(fromLast ? end - 1 - k : start + k);
                class_1799 here = slot.method_7677();
                if (pass == 0 && !here.method_7960() && class_1799.method_31577(here, stack)) {
                    int move = Math.min(stack.method_7947(), here.method_7914() - here.method_7947());
                    if (move > 0) {
                        here.method_7933(move);
                        stack.method_7934(move);
                    }
                } else if (pass == 1 && here.method_7960()) {
                    slot.setStack(stack.method_7971(Math.min(stack.method_7947(), stack.method_7914())));
                }
            }
        }
        return stack.method_7947() != before;
    }

    /** Runs when the screen closes: the cursor stack goes back into the player's inventory (dropped if it is full). */
    public void method_7595(class_1657 player) {
        if (!cursorStack.method_7960()) {
            class_1799 stack = cursorStack;
            cursorStack = class_1799.field_8037;
            player.method_31548().offerOrDrop(stack);
        }
    }
}
