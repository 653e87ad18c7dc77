// Stand-in for Minecraft's LivingEntity (Yarn: net.minecraft.entity.LivingEntity): the stacks in its hands.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    private final class_2371<class_1799> handItems = class_2371.method_10213(2, class_1799.field_8037);

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public class_1799 method_5998(class_1268 hand) {
        return handItems.get(hand == class_1268.field_5808 ? 0 : 1);
    }

    public void setStackInHand(class_1268 hand, class_1799 stack) {
        handItems.set(hand == class_1268.field_5808 ? 0 : 1, stack);
    }
}
