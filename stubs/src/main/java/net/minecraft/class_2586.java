// Stand-in for Minecraft's BlockEntity (Yarn: net.minecraft.block.entity.BlockEntity): the NBT kept by a block at a position.
package net.minecraft;

public class class_2586 {
    private final class_2338 pos;
    private final class_2680 state;
    private class_2487 nbt = new class_2487();

    public class_2586(class_2338 pos, class_2680 state) {
        this.pos = pos;
        this.state = state;
    }


    // A copy of the kept NBT.
    public class_2487 method_38244() { return nbt.method_10553(); }

    // Replaces the kept NBT with a copy of the given one.
    public void method_11014(class_2487 nbt) { this.nbt = nbt.method_10553(); }

    // Marks the block entity as changed since it was last saved; nothing here saves the world.
    public void method_5431() { }

    @Override public String toString() { return state + " " + nbt; }
}
