// Stand-in for Minecraft's NbtShort (Yarn: net.minecraft.nbt.NbtShort): an immutable short NBT value.
package net.minecraft;

public final class class_2516 extends class_2514 {
    private final short value;

    public class_2516(short value) { this.value = value; }

    @Override public byte getType() { return SHORT_TYPE; }
    @Override public Number numberValue() { return value; }
    @Override public String toString() { return value + "s"; }
}
