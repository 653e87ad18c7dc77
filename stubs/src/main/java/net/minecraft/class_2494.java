// Stand-in for Minecraft's NbtFloat (Yarn: net.minecraft.nbt.NbtFloat): an immutable float NBT value.
package net.minecraft;

public final class class_2494 extends class_2514 {
    private final float value;

    public class_2494(float value) { this.value = value; }

    @Override public byte getType() { return FLOAT_TYPE; }
    @Override public Number numberValue() { return value; }
    @Override public String toString() { return value + "f"; }
}
