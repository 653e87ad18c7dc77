/*
 * Lists the effects a crate can play when a reward is won, each with a Turkish and English name
 * and description plus an icon item. AnimationManager passes the crate's constant to
 * EffectManager.playWinEffect after paying a reward.
 */
package com.teltario.gui.animation;

import net.minecraft.class_1792;
import net.minecraft.class_1802;

public enum CrateEffectType {

    /**
     * NONE carries a name, description and icon like the others, so it can be listed and picked in
     * the same way.
     */
    NONE("Kapali", "Disabled",
        class_1802.field_8077,
        "&7Efekt yok", "&7No effect"),

    FIREWORK("Havai Fisek", "Firework",
        class_1802.field_8639,
        "&7Kasanin ustunde havai fisek patlar", "&7Firework bursts above the crate"),

    SPIRAL("Spiral Parcaciklar", "Spiral Particles",
        class_1802.field_8183,
        "&7Kasanin etrafinda donen parcacik spirali", "&7Spinning particle spiral around the crate"),

    FLAME_RING("Alev Halkasi", "Flame Ring",
        class_1802.field_8894,
        "&7Kasanin etrafinda alev halkasi efekti", "&7Flame ring effect around the crate"),

    ENCHANT("Buyu Parcaciklari", "Enchant Particles",
        class_1802.field_8598,
        "&7Enchant table tarzi parcaciklar", "&7Enchant table style particles");

    private final String displayNameTr;
    private final String displayNameEn;
    private final class_1792 icon;
    private final String descriptionTr;
    private final String descriptionEn;

    CrateEffectType(String displayNameTr, String displayNameEn, class_1792 icon, String descriptionTr, String descriptionEn) {
        this.displayNameTr = displayNameTr;
        this.displayNameEn = displayNameEn;
        this.icon = icon;
        this.descriptionTr = descriptionTr;
        this.descriptionEn = descriptionEn;
    }

    /**
     * Only "tr", in any letter case, selects Turkish. Any other value, including null, yields
     * English without throwing, because the literal is the receiver of equalsIgnoreCase.
     */
    public String getDisplayName(String lang) {
        return "tr".equalsIgnoreCase(lang) ? displayNameTr : displayNameEn;
    }

    public class_1792 getIcon() { return icon; }

    /**
     * Same language rule as getDisplayName.
     */
    public String getDescription(String lang) {
        return "tr".equalsIgnoreCase(lang) ? descriptionTr : descriptionEn;
    }
}
