// Stand-in for Minecraft's Registries (Yarn: net.minecraft.registry.Registries): the item registry.
package net.minecraft;

public final class class_7923 {
    // Reading it loads class_1802, whose static fields register every item.
    public static final class_7922<class_1792> field_41178 = class_1802.REGISTRY;

    private class_7923() {}
}
