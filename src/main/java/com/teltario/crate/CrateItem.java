package com.teltario.crate;

import net.minecraft.class_1799;

/**
 * One reward of a crate: the stack that is given and its chance weight.
 */
public class CrateItem {
    private final class_1799 itemStack;
    /**
     * Not final, so setChance can change the weight after creation; nothing here checks its range,
     * so zero or negative weights are kept as given.
     */
    private double chance;

    public CrateItem(class_1799 itemStack, double chance) {
        this.itemStack = itemStack;
        this.chance = chance;
    }

    public class_1799 getItemStack() {
        return itemStack;
    }

    public double getChance() {
        return chance;
    }

    public void setChance(double chance) {
        this.chance = chance;
    }
}
