/*
 * Lists the crate opening animations, each with a Turkish and English name and description plus an
 * icon item. AnimationManager.startAnimation switches on these constants to choose which animation
 * class to start.
 */
package com.teltario.gui.animation;

import net.minecraft.class_1792;
import net.minecraft.class_1802;

public enum AnimationType {

    SLOT_SLIDE("Slot Kaydirma", "Slot Slide",
        class_1802.field_8239,
        "&7Soldan saga kaydirma animasyonu", "&7Left to right slide animation"),

    CSGO("CSGO Tarzi", "CSGO Style",
        class_1802.field_8695,
        "&7CSGO tarzi premium kaydirma", "&7CSGO style premium slide"),

    METEOR("Meteor Yagmuru", "Meteor Rain",
        class_1802.field_8814,
        "&7Yukaridan asagi dusen itemler", "&7Items falling from above"),

    FIREWORK_BURST("Havai Fisek", "Firework Burst",
        class_1802.field_8639,
        "&7Merkezden disa patlama efekti", "&7Center to outward burst effect"),

    /**
     * FLOAT_SPIN is the only type whose animation is also given the crate location by
     * AnimationManager.
     */
    FLOAT_SPIN("Yuzen Spin NEW!", "Floating Spin NEW!",
        class_1802.field_8694,
        "&7Kasa acilir ve esyalar ustte doner", "&7Crate opens and items spin above");

    private final String displayNameTr;
    private final String displayNameEn;
    private final class_1792 icon;
    private final String descriptionTr;
    private final String descriptionEn;

    AnimationType(String displayNameTr, String displayNameEn, class_1792 icon, String descriptionTr, String descriptionEn) {
        this.displayNameTr = displayNameTr;
        this.displayNameEn = displayNameEn;
        this.icon = icon;
        this.descriptionTr = descriptionTr;
        this.descriptionEn = descriptionEn;
    }

    /**
     * Only "tr", in any letter case, selects Turkish. Any other value, null included, gives
     * English, since equalsIgnoreCase is called on the literal.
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
