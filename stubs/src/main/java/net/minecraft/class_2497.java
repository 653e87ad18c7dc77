// Stand-in for Minecraft's NbtInt (Yarn: net.minecraft.nbt.NbtInt): an immutable int NBT value.
package net.minecraft;

public final class class_2497 extends class_2514 {
    private final int value;

    public class_2497(int value) { this.value = value; }

    @Override public byte getType() { return INT_TYPE; }
    @Override public Number numberValue() { return value; }
    @Override public String toString() { return value + ""; }
}
