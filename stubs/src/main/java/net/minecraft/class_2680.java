// Stand-in for Minecraft's BlockState (Yarn: net.minecraft.block.BlockState): one state of a block (each block has one).
package net.minecraft;

public final class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) { this.block = block; }

    public class_2248 method_26204() { return block; }
    public boolean method_26215() { return block == class_2246.field_10124; }
    /**
     * Only air is replaceable here.
     */
    public boolean method_45474() { return method_26215(); }
    public boolean hasBlockEntity() { return block.hasBlockEntity(); }

    @Override public String toString() { return block.toString(); }
}
