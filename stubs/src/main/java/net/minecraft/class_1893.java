// Stand-in for Minecraft's Enchantments (Yarn: net.minecraft.enchantment.Enchantments): the one TeltaRio uses.
package net.minecraft;

public final class class_1893 {
    public static final class_1887 field_9119 = new class_1887(new class_2960("unbreaking")); // UNBREAKING

    private class_1893() {}
}
