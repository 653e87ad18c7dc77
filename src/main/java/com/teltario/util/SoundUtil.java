/*
 * Static helpers that each play one fixed sound to the given player in category field_15250, with
 * a preset volume and pitch. Callers choose the helper that fits the event.
 */
package com.teltario.util;

import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class SoundUtil {

    public static void playClick(class_3222 player) {
        // Soft click
        player.method_17356(class_3417.field_15015.comp_349(), class_3419.field_15250, 0.5f, 1.0f);
    }

    public static void playTick(class_3222 player) {
        // Tick sound
        player.method_17356(class_3417.field_14622.comp_349(), class_3419.field_15250, 0.5f, 1.0f);
    }

    /**
     * Uses the same sound as playTick but raises volume from 0.5 to 0.7 and pitch from 1.0 to 2.0.
     */
    public static void playTickHigh(class_3222 player) {
        // Louder, higher-pitched tick
        player.method_17356(class_3417.field_14622.comp_349(), class_3419.field_15250, 0.7f, 2.0f);
    }

    /**
     * This helper and the two below play at full volume 1.0 and normal pitch 1.0.
     */
    public static void playWin(class_3222 player) {
        // Pleasant win sound
        player.method_17356(class_3417.field_14709, class_3419.field_15250, 1.0f, 1.0f);
    }

    public static void playOpen(class_3222 player) {
        // Opening a crate sound
        player.method_17356(class_3417.field_14982, class_3419.field_15250, 1.0f, 1.0f);
    }

    public static void playDeny(class_3222 player) {
        // Denial sound
        player.method_17356(class_3417.field_15008, class_3419.field_15250, 1.0f, 1.0f);
    }
}
