// Stand-in for Minecraft's AbstractNbtNumber (Yarn: net.minecraft.nbt.AbstractNbtNumber): shared by the numeric NBT types.
package net.minecraft;

public abstract class class_2514 implements class_2520 {
    public abstract Number numberValue();

    @Override public class_2520 copy() { return this; } // immutable

    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((class_2514) o).numberValue().equals(numberValue());
    }

    @Override public int hashCode() { return numberValue().hashCode(); }
}
