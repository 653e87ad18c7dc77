// Stand-in for Minecraft's ParticleTypes (Yarn: net.minecraft.particle.ParticleTypes): the particles TeltaRio spawns.
package net.minecraft;

/**
 * Only these particle types exist in this stub.
 */
public final class class_2398 {
    public static final class_2400 field_11207 = of("end_rod"); // END_ROD
    public static final class_2400 field_11214 = of("portal"); // PORTAL
    public static final class_2400 field_11215 = of("enchant"); // ENCHANT
    public static final class_2400 field_11240 = of("flame"); // FLAME
    public static final class_2400 field_11245 = of("effect"); // EFFECT
    public static final class_2400 field_11248 = of("firework"); // FIREWORK
    public static final class_2400 field_11249 = of("witch"); // WITCH

    private class_2398() {}

    private static class_2400 of(String path) { return new class_2400(new class_2960(path)); }
}
