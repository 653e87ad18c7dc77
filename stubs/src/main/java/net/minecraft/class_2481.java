// Stand-in for Minecraft's NbtByte (Yarn: net.minecraft.nbt.NbtByte): an immutable byte NBT value.
package net.minecraft;

public final class class_2481 extends class_2514 {
    private final byte value;

    public class_2481(byte value) { this.value = value; }

    @Override public byte getType() { return BYTE_TYPE; }
    @Override public Number numberValue() { return value; }
    @Override public String toString() { return value + "b"; }
}
