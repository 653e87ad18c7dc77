// Stand-in for Minecraft's SoundCategory (Yarn: net.minecraft.sound.SoundCategory): the volume slider a sound belongs to.
package net.minecraft;

/**
 * Only two of Minecraft's categories.
 */
public enum class_3419 {
    field_15250("master"), // MASTER
    field_15245("block"); // BLOCKS

    private final String name;

    class_3419(String name) { this.name = name; }

    public String getName() { return name; }
}
