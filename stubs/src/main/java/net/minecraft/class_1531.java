// Stand-in for Minecraft's ArmorStandEntity (Yarn: net.minecraft.entity.decoration.ArmorStandEntity).
package net.minecraft;

public class class_1531 extends class_1309 {
    private boolean marker, small;

    public class_1531(class_1299<? extends class_1531> type, class_1937 world) {
        super(type, world);
    }

    public void method_6902(boolean marker) { this.marker = marker; }
    public void method_6922(boolean small) { this.small = small; }
}
