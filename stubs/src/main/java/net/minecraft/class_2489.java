// Stand-in for Minecraft's NbtDouble (Yarn: net.minecraft.nbt.NbtDouble): an immutable double NBT value.
package net.minecraft;

public final class class_2489 extends class_2514 {
    private final double value;

    public class_2489(double value) { this.value = value; }

    @Override public byte getType() { return DOUBLE_TYPE; }
    @Override public Number numberValue() { return value; }
    @Override public String toString() { return value + "d"; }
}
