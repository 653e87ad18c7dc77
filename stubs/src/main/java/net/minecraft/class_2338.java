// Stand-in for Minecraft's BlockPos (Yarn: net.minecraft.util.math.BlockPos): the integer position of a block.
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) { super(x, y, z); }

    public class_2338 add(int dx, int dy, int dz) {
        return new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
    }

    public class_2338 method_10084() { return add(0, 1, 0); }

    public class_2338 method_10093(class_2350 direction) {
        return add(direction.method_10148(), direction.method_10164(), direction.method_10165());
    }

    @Override public String toString() {
        return "BlockPos{x=" + method_10263() + ", y=" + method_10264() + ", z=" + method_10260() + "}";
    }
}
