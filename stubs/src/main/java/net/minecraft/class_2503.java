// Stand-in for Minecraft's NbtLong (Yarn: net.minecraft.nbt.NbtLong): an immutable long NBT value.
package net.minecraft;

public final class class_2503 extends class_2514 {
    private final long value;

    public class_2503(long value) { this.value = value; }

    @Override public byte getType() { return LONG_TYPE; }
    @Override public Number numberValue() { return value; }
    @Override public String toString() { return value + "L"; }
}
