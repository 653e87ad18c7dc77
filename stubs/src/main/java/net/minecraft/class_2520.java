// Stand-in for Minecraft's NbtElement (Yarn: net.minecraft.nbt.NbtElement): one NBT value; toString() is its SNBT text.
package net.minecraft;

public interface class_2520 {
    byte BYTE_TYPE = 1, SHORT_TYPE = 2, INT_TYPE = 3, LONG_TYPE = 4, FLOAT_TYPE = 5, DOUBLE_TYPE = 6,
            STRING_TYPE = 8, LIST_TYPE = 9, COMPOUND_TYPE = 10, NUMBER_TYPE = 99;

    byte getType();

    class_2520 copy();

    // The plain value for a string, the SNBT text for everything else.
    default String asString() { return toString(); }
}
