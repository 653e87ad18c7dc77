/*
 * Holds one crate's definition: its display settings, the weighted reward list, the block
 * locations where it stands and the players who have opened it. The constructor gives every
 * setting a default, and callers change them through the setters. selectReward draws a reward with
 * probability proportional to each item's chance. When the chances sum to zero or less, it picks
 * uniformly instead.
 */
package com.teltario.crate;

import com.teltario.gui.animation.AnimationType;
import com.teltario.gui.animation.CrateDisplayEffect;
import com.teltario.gui.animation.CrateEffectType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

public class Crate {
    private String id;
    private String displayName;
    private class_1792 icon;
    private AnimationType animationType;
    private CrateEffectType effectType;
    private CrateDisplayEffect displayEffect;
    private String hologramColor;
    private String requiredPermission;
    private List<CrateItem> items;
    private List<CrateLocation> locations;
    private class_1799 customKey;
    private boolean oneTimeCrate;
    /**
     * Holds player identifiers, which addOpenedPlayer keeps free of duplicates; the getter returns
     * this live list, so changes made through it bypass that check.
     */
    private List<String> openedPlayers;
    private boolean limitedTime;
    /**
     * Starts at 0 and is stored exactly as given, with no check against limitedTime.
     */
    private long expirationTime;
    /**
     * Not set in the constructor, so it starts as false.
     */
    private boolean selectiveCrate;

    public Crate(String id) {
        this.id = id;
        this.displayName = id;
        this.icon = class_1802.field_8106;
        this.animationType = AnimationType.CSGO;
        this.effectType = CrateEffectType.FIREWORK;
        this.displayEffect = CrateDisplayEffect.NONE;
        this.hologramColor = "&b&l";
        this.requiredPermission = "";
        this.items = new ArrayList<>();
        this.locations = new ArrayList<>();
        // No custom key by default, so getCustomKey returns null until one is set.
        this.customKey = null;
        this.oneTimeCrate = false;
        this.openedPlayers = new ArrayList<>();
        this.limitedTime = false;
        this.expirationTime = 0L;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public class_1792 getIcon() {
        return icon;
    }

    public void setIcon(class_1792 icon) {
        this.icon = icon;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    public CrateEffectType getEffectType() {
        return effectType;
    }

    public void setEffectType(CrateEffectType effectType) {
        this.effectType = effectType;
    }

    public CrateDisplayEffect getDisplayEffect() {
        return displayEffect;
    }

    public void setDisplayEffect(CrateDisplayEffect displayEffect) {
        this.displayEffect = displayEffect;
    }

    public String getHologramColor() {
        return hologramColor;
    }

    public void setHologramColor(String hologramColor) {
        this.hologramColor = hologramColor;
    }

    public String getRequiredPermission() {
        return requiredPermission;
    }

    public void setRequiredPermission(String requiredPermission) {
        this.requiredPermission = requiredPermission;
    }

    public class_1799 getCustomKey() {
        return customKey;
    }

    public void setCustomKey(class_1799 customKey) {
        this.customKey = customKey;
    }

    public boolean isOneTimeCrate() {
        return oneTimeCrate;
    }

    public void setOneTimeCrate(boolean oneTimeCrate) {
        this.oneTimeCrate = oneTimeCrate;
    }

    public List<String> getOpenedPlayers() {
        return openedPlayers;
    }

    public void addOpenedPlayer(String uuid) {
        if (!openedPlayers.contains(uuid)) {
            openedPlayers.add(uuid);
        }
    }

    public List<CrateItem> getItems() {
        return items;
    }

    public void setItems(List<CrateItem> items) {
        // Keeps the caller's list itself, so later addItem and removeItem calls change that same
        // list.
        this.items = items;
    }

    public void addItem(CrateItem item) {
        items.add(item);
    }

    public void removeItem(int index) {
        // An index outside 0 to size-1 is ignored instead of throwing.
        if (index >= 0 && index < items.size()) {
            items.remove(index);
        }
    }

    public List<CrateLocation> getLocations() {
        return locations;
    }

    public void addLocation(CrateLocation location) {
        locations.add(location);
    }

    public void removeLocation(CrateLocation location) {
        // Removes every entry equal to location, so duplicates added through addLocation all go at
        // once.
        locations.removeIf(loc -> loc.equals(location));
    }

    public boolean isLocationCrate(CrateLocation location) {
        // Uses the same CrateLocation.equals test as removeLocation.
        for (CrateLocation loc : locations) {
            if (loc.equals(location)) {
                return true;
            }
        }
        return false;
    }

    public CrateItem selectReward() {
        // Returns null only when there are no items.
        if (items.isEmpty()) {
            return null;
        }

        double totalChance = 0.0;
        for (CrateItem item : items) {
            totalChance += item.getChance();
        }

        // When the chances sum to zero or less, each item is equally likely: with three items, a
        // Math.random() of 0.5 gives index 1.
        if (totalChance <= 0.0) {
            // Keep fallback functioning properly if all chances are 0
            return items.get((int)(Math.random() * items.size()));
        }

        // Weighted pick: with chances 10, 30 and 60, totalChance is 100; a random value of 35 is
        // above the first item's cumulative 10 and within the second's 40, so the second item is
        // returned.
        double random = Math.random() * totalChance;
        double cumulative = 0.0;

        for (CrateItem item : items) {
            cumulative += item.getChance();
            if (random <= cumulative) {
                return item;
            }
        }

        // Reached only when no cumulative sum covered the random value, and then the last item is
        // returned.
        return items.get(items.size() - 1);
    }

    public double getTotalChance() {
        // Sums the chances the same way selectReward does, with no normalisation, so the total can
        // be any value, including zero.
        double total = 0.0;
        for (CrateItem item : items) {
            total += item.getChance();
        }
        return total;
    }

    public boolean isLimitedTime() {
        return limitedTime;
    }

    public void setLimitedTime(boolean limitedTime) {
        this.limitedTime = limitedTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public boolean isSelectiveCrate() {
        return selectiveCrate;
    }

    public void setSelectiveCrate(boolean selectiveCrate) {
        this.selectiveCrate = selectiveCrate;
    }
}
