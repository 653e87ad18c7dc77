/*
 * Fluent builder around one held item. Each setter changes that item and returns the builder so
 * calls can chain, and build() hands back the same instance. Names and lore lines go through
 * ColorUtil.colorize first, and lore is stored as a "Lore" list inside the item's "display"
 * compound.
 */
package com.teltario.util;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;

public class ItemBuilder {

    private final class_1799 item;

    public ItemBuilder(class_1792 material) {
        this.item = new class_1799(material);
    }

    public ItemBuilder(class_1792 material, int amount) {
        this.item = new class_1799(material, amount);
    }

    public ItemBuilder(class_1799 item) {
        this.item = item.method_7972();
    }

    public ItemBuilder name(String name) {
        item.method_7977(ColorUtil.colorize(name));
        return this;
    }

    /**
     * Replaces any existing lore with exactly the given lines. The List overload below does the
     * same.
     */
    public ItemBuilder lore(String... lore) {
        class_2487 display = item.method_7911("display");
        class_2499 loreList = new class_2499();
        for (String line : lore) {
            loreList.add(class_2519.method_23256(class_2561.class_2562.method_10867(ColorUtil.colorize(line))));
        }
        display.method_10566("Lore", loreList);
        return this;
    }

    public ItemBuilder lore(List<String> lore) {
        class_2487 display = item.method_7911("display");
        class_2499 loreList = new class_2499();
        for (String line : lore) {
            loreList.add(class_2519.method_23256(class_2561.class_2562.method_10867(ColorUtil.colorize(line))));
        }
        display.method_10566("Lore", loreList);
        return this;
    }

    /**
     * Appends one line. Existing lore is kept only if "Lore" is already a list tag; otherwise a
     * new list starts with just this line.
     */
    public ItemBuilder addLore(String line) {
        class_2487 display = item.method_7911("display");
        class_2499 loreList;
        if (display.method_10573("Lore", 9)) { // 9 is NbtType.LIST
            loreList = display.method_10554("Lore", 8); // 8 is NbtType.STRING
        } else {
            loreList = new class_2499();
        }
        
        loreList.add(class_2519.method_23256(class_2561.class_2562.method_10867(ColorUtil.colorize(line))));
        display.method_10566("Lore", loreList);
        return this;
    }

    public ItemBuilder amount(int amount) {
        item.method_7939(amount);
        return this;
    }

    public ItemBuilder enchant(class_1887 enchantment, int level) {
        item.method_7978(enchantment, level);
        return this;
    }

    /**
     * Adds a fixed enchantment at level 1 and then calls hideFlags, so every flag is set as well.
     */
    public ItemBuilder glow() {
        item.method_7978(class_1893.field_9119, 1);
        hideFlags();
        return this;
    }
    
    /**
     * When condition is false, the item is left unchanged.
     */
    public ItemBuilder glow(boolean condition) {
        if(condition) return glow();
        return this;
    }

    public ItemBuilder hideFlags() {
        // 255 sets all eight low bits of the flag mask.
        item.method_7948().method_10569("HideFlags", 255); // Hide all flags
        return this;
    }

    public ItemBuilder customModelData(int data) {
        item.method_7948().method_10569("CustomModelData", data);
        return this;
    }

    /**
     * Returns the held instance itself, not a copy, so later calls on this builder still change
     * the returned item.
     */
    public class_1799 build() {
        return item;
    }
}
