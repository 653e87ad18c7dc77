// Stand-in for Minecraft's Item (Yarn: net.minecraft.item.Item): an item type with its id, stack size and block.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final class_2960 id;
    private final class_2248 block;
    private final int maxCount;

    // block is the block this item places, or null.
    public class_1792(class_2960 id, class_2248 block, int maxCount) {
        this.id = id;
        this.block = block;
        this.maxCount = maxCount;
        if (block != null) block.setItem(this);
    }

    @Override public class_1792 method_8389() { return this; }

    public class_2960 getId() { return id; }
    public class_2248 getBlock() { return block; }
    public int getMaxCount() { return maxCount; }

    // "tripwire_hook" -> "Tripwire Hook".
    public String getDefaultName() {
        // Built from the id here; Minecraft takes it from the translation key.
        StringBuilder sb = new StringBuilder();
        for (String word : id.method_12832().split("[_/]")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    @Override public String toString() { return id.toString(); }
}
