// Stand-in for Minecraft's Items (Yarn: net.minecraft.item.Items): the items TeltaRio and the vanilla give command use.
package net.minecraft;

public final class class_1802 {
    // Registries.ITEM (class_7923.field_41178); kept here so the items are registered before anyone can read it.
    static final class_7922<class_1792> REGISTRY = new class_7922<>(new class_2960("air"));

    public static final class_1792 field_8162 = block("air"); // AIR
    public static final class_1792 field_27063 = item("amethyst_shard"); // AMETHYST_SHARD
    public static final class_1792 field_8694 = item("armor_stand", 16); // ARMOR_STAND
    public static final class_1792 field_8107 = item("arrow"); // ARROW
    public static final class_1792 field_16307 = block("barrel"); // BARREL
    public static final class_1792 field_8077 = block("barrier"); // BARRIER
    public static final class_1792 field_8268 = block("black_shulker_box", 1); // BLACK_SHULKER_BOX
    public static final class_1792 field_8157 = block("black_stained_glass_pane"); // BLACK_STAINED_GLASS_PANE
    public static final class_1792 field_19059 = block("black_wool"); // BLACK_WOOL
    public static final class_1792 field_8183 = item("blaze_powder"); // BLAZE_POWDER
    public static final class_1792 field_8894 = item("blaze_rod"); // BLAZE_ROD
    public static final class_1792 field_8350 = block("blue_shulker_box", 1); // BLUE_SHULKER_BOX
    public static final class_1792 field_8747 = block("blue_stained_glass_pane"); // BLUE_STAINED_GLASS_PANE
    public static final class_1792 field_19055 = block("blue_wool"); // BLUE_WOOL
    public static final class_1792 field_8584 = block("brown_shulker_box", 1); // BROWN_SHULKER_BOX
    public static final class_1792 field_8106 = block("chest"); // CHEST
    public static final class_1792 field_8557 = item("clock"); // CLOCK
    public static final class_1792 field_8213 = block("cyan_shulker_box", 1); // CYAN_SHULKER_BOX
    public static final class_1792 field_8085 = block("cyan_stained_glass_pane"); // CYAN_STAINED_GLASS_PANE
    public static final class_1792 field_19053 = block("cyan_wool"); // CYAN_WOOL
    public static final class_1792 field_8477 = item("diamond"); // DIAMOND
    public static final class_1792 field_8687 = item("emerald"); // EMERALD
    public static final class_1792 field_8598 = item("enchanted_book", 1); // ENCHANTED_BOOK
    public static final class_1792 field_8466 = block("ender_chest"); // ENDER_CHEST
    public static final class_1792 field_8449 = item("ender_eye"); // ENDER_EYE
    public static final class_1792 field_8056 = block("end_rod"); // END_ROD
    public static final class_1792 field_8287 = item("experience_bottle"); // EXPERIENCE_BOTTLE
    public static final class_1792 field_8639 = item("firework_rocket"); // FIREWORK_ROCKET
    public static final class_1792 field_8814 = item("fire_charge"); // FIRE_CHARGE
    public static final class_1792 field_8601 = item("glowstone_dust"); // GLOWSTONE_DUST
    public static final class_1792 field_8494 = block("gold_block"); // GOLD_BLOCK
    public static final class_1792 field_8695 = item("gold_ingot"); // GOLD_INGOT
    public static final class_1792 field_8627 = block("gray_shulker_box", 1); // GRAY_SHULKER_BOX
    public static final class_1792 field_8871 = block("gray_stained_glass_pane"); // GRAY_STAINED_GLASS_PANE
    public static final class_1792 field_19051 = block("gray_wool"); // GRAY_WOOL
    public static final class_1792 field_8461 = block("green_shulker_box", 1); // GREEN_SHULKER_BOX
    public static final class_1792 field_19057 = block("green_wool"); // GREEN_WOOL
    public static final class_1792 field_8239 = block("hopper"); // HOPPER
    public static final class_1792 field_8620 = item("iron_ingot"); // IRON_INGOT
    public static final class_1792 field_8829 = block("light_blue_shulker_box", 1); // LIGHT_BLUE_SHULKER_BOX
    public static final class_1792 field_8196 = block("light_blue_stained_glass_pane"); // LIGHT_BLUE_STAINED_GLASS_PANE
    public static final class_1792 field_19047 = block("light_blue_wool"); // LIGHT_BLUE_WOOL
    public static final class_1792 field_8451 = block("light_gray_shulker_box", 1); // LIGHT_GRAY_SHULKER_BOX
    public static final class_1792 field_8240 = block("light_gray_stained_glass_pane"); // LIGHT_GRAY_STAINED_GLASS_PANE
    public static final class_1792 field_19052 = block("light_gray_wool"); // LIGHT_GRAY_WOOL
    public static final class_1792 field_8131 = item("lime_dye"); // LIME_DYE
    public static final class_1792 field_8548 = block("lime_shulker_box", 1); // LIME_SHULKER_BOX
    public static final class_1792 field_8581 = block("lime_stained_glass_pane"); // LIME_STAINED_GLASS_PANE
    public static final class_1792 field_19049 = block("lime_wool"); // LIME_WOOL
    public static final class_1792 field_8050 = block("magenta_shulker_box", 1); // MAGENTA_SHULKER_BOX
    public static final class_1792 field_8119 = block("magenta_stained_glass_pane"); // MAGENTA_STAINED_GLASS_PANE
    public static final class_1792 field_19046 = block("magenta_wool"); // MAGENTA_WOOL
    public static final class_1792 field_8448 = item("name_tag"); // NAME_TAG
    public static final class_1792 field_8137 = item("nether_star"); // NETHER_STAR
    public static final class_1792 field_8788 = block("oak_sign", 16); // OAK_SIGN
    public static final class_1792 field_8380 = block("orange_shulker_box", 1); // ORANGE_SHULKER_BOX
    public static final class_1792 field_8761 = block("orange_stained_glass_pane"); // ORANGE_STAINED_GLASS_PANE
    public static final class_1792 field_19045 = block("orange_wool"); // ORANGE_WOOL
    public static final class_1792 field_8407 = item("paper"); // PAPER
    public static final class_1792 field_8520 = block("pink_shulker_box", 1); // PINK_SHULKER_BOX
    public static final class_1792 field_8500 = block("pink_stained_glass_pane"); // PINK_STAINED_GLASS_PANE
    public static final class_1792 field_19050 = block("pink_wool"); // PINK_WOOL
    public static final class_1792 field_8816 = block("purple_shulker_box", 1); // PURPLE_SHULKER_BOX
    public static final class_1792 field_8739 = block("purple_stained_glass_pane"); // PURPLE_STAINED_GLASS_PANE
    public static final class_1792 field_19054 = block("purple_wool"); // PURPLE_WOOL
    public static final class_1792 field_38747 = item("recovery_compass", 1); // RECOVERY_COMPASS
    public static final class_1792 field_8264 = item("red_dye"); // RED_DYE
    public static final class_1792 field_8676 = block("red_shulker_box", 1); // RED_SHULKER_BOX
    public static final class_1792 field_8879 = block("red_stained_glass_pane"); // RED_STAINED_GLASS_PANE
    public static final class_1792 field_19058 = block("red_wool"); // RED_WOOL
    public static final class_1792 field_8619 = block("repeater"); // REPEATER
    public static final class_1792 field_8545 = block("shulker_box", 1); // SHULKER_BOX
    public static final class_1792 field_20391 = block("stone"); // STONE
    public static final class_1792 field_8247 = block("trapped_chest"); // TRAPPED_CHEST
    /**
     * Minecraft's tripwire hook item places the tripwire hook block; this stub registers it as a
     * plain item with no block, so its getBlock gives null.
     */
    public static final class_1792 field_8366 = item("tripwire_hook"); // TRIPWIRE_HOOK
    public static final class_1792 field_8722 = block("white_shulker_box", 1); // WHITE_SHULKER_BOX
    public static final class_1792 field_8736 = block("white_stained_glass_pane"); // WHITE_STAINED_GLASS_PANE
    public static final class_1792 field_19044 = block("white_wool"); // WHITE_WOOL
    public static final class_1792 field_8271 = block("yellow_shulker_box", 1); // YELLOW_SHULKER_BOX
    public static final class_1792 field_8703 = block("yellow_stained_glass_pane"); // YELLOW_STAINED_GLASS_PANE
    public static final class_1792 field_19048 = block("yellow_wool"); // YELLOW_WOOL

    static {
        // Every other block gets its item too (brown wool, the brown glass pane ...).
        for (class_2248 block : class_2246.all()) {
            // Minecraft registers each item by hand and leaves some blocks without an item. This
            // loop instead gives every block in the stub's block list that still maps to air an
            // item named after the block, stacking to 64.
            if (block != class_2246.field_10124 && block.method_8389() == field_8162) block(block.getId().method_12832());
        }
    }

    private class_1802() {}

    private static class_1792 item(String path) { return item(path, 64); }

    private static class_1792 item(String path, int maxCount) {
        class_2960 id = new class_2960(path);
        return REGISTRY.register(id, new class_1792(id, null, maxCount));
    }

    private static class_1792 block(String path) { return block(path, 64); }

    private static class_1792 block(String path, int maxCount) {
        class_2960 id = new class_2960(path);
        return REGISTRY.register(id, new class_1792(id, class_2246.byId(id), maxCount));
    }
}
