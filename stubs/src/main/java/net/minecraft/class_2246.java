// Stand-in for Minecraft's Blocks (Yarn: net.minecraft.block.Blocks): the blocks of TeltaRio's block items.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2246 {
    private static final Map<class_2960, class_2248> BLOCKS = new LinkedHashMap<>();
    public static final String[] COLORS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};

    static {
        // Only these blocks exist in this stub, whereas Minecraft's Blocks declares every block in
        // the game.
        for (String id : "air stone gold_block end_rod barrier repeater".split(" ")) register(id, false);
        for (String id : "chest trapped_chest barrel ender_chest hopper shulker_box oak_sign".split(" ")) register(id, true);
        for (String color : COLORS) {
            register(color + "_wool", false);
            register(color + "_stained_glass_pane", false);
            register(color + "_shulker_box", true);
        }
    }

    public static final class_2248 field_10124 = byId(new class_2960("air"));
    public static final class_2248 field_10340 = byId(new class_2960("stone"));

    private class_2246() {}

    private static void register(String path, boolean hasBlockEntity) {
        class_2960 id = new class_2960(path);
        BLOCKS.put(id, new class_2248(id, hasBlockEntity));
    }

    // The block with this id, null if there is none.
    public static class_2248 byId(class_2960 id) { return BLOCKS.get(id); }

    public static Collection<class_2248> all() { return Collections.unmodifiableCollection(BLOCKS.values()); }
}
