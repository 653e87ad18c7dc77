// Stand-in for Minecraft's Block (Yarn: net.minecraft.block.Block): a block type with its id and default state.
package net.minecraft;

public class class_2248 implements class_1935 {
    private final class_2960 id;
    private final boolean hasBlockEntity;
    private final class_2680 defaultState;
    private class_1792 item;

    public class_2248(class_2960 id, boolean hasBlockEntity) {
        this.id = id;
        this.hasBlockEntity = hasBlockEntity;
        this.defaultState = new class_2680(this);
    }

    void setItem(class_1792 item) {
        if (this.item != null) throw new IllegalStateException("Block " + id + " already has an item");
        this.item = item;
    }

    // The block a block item places, else AIR.
    public static class_2248 method_9503(class_1792 item) {
        return item != null && item.getBlock() != null ? item.getBlock() : class_2246.field_10124;
    }

    // The item form of this block, AIR when it has none.
    @Override public class_1792 method_8389() {
        class_1792 air = class_1802.field_8162; // loads the items (which set this.item) first
        return item != null ? item : air;
    }

    public class_2680 method_9564() { return defaultState; }
    public class_2960 getId() { return id; }
    public boolean hasBlockEntity() { return hasBlockEntity; }

    @Override public String toString() { return id.toString(); }
}
