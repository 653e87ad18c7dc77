/*
 * Converts '&' formatting codes to section-sign codes and splits text at each "&#RRGGBB" marker
 * into pieces that carry that RGB colour. It also strips both kinds of code back to plain text.
 */
package com.teltario.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Turns '&' colour and format codes into Minecraft's '§' codes, and "&#RRGGBB" into an RGB colour for
 * the text that follows it.
 */
public class ColorUtil {

    private static final Pattern HEX = Pattern.compile("&#([0-9a-fA-F]{6})");

    public static String colorizeString(String text) {
        // Only '&' followed by 0-9, a-f, k-o or r (any case) is replaced, so "&x" or a lone '&'
        // stays as written.
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }

    public static class_5250 colorize(String text) {
        class_5250 result = class_2561.method_43473();
        Matcher matcher = HEX.matcher(text);
        int last = 0;
        Integer color = null;
        // A hex colour applies to all the text after it until the next marker. For "a&#FF0000b",
        // "a" gets no colour and "b" gets 0xFF0000, which is 16711680.
        while (matcher.find()) {
            appendPart(result, text.substring(last, matcher.start()), color);
            color = Integer.parseInt(matcher.group(1), 16);
            last = matcher.end();
        }
        appendPart(result, text.substring(last), color);
        return result;
    }

    private static void appendPart(class_5250 result, String part, Integer color) {
        // Back-to-back markers leave an empty piece between them, and that piece is skipped rather
        // than appended.
        if (part.isEmpty()) return;
        class_5250 text = class_2561.method_43470(colorizeString(part));
        if (color != null) text = text.method_27694(style -> style.method_36139(color));
        result.method_10852(text);
    }

    public static String stripColor(String text) {
        return HEX.matcher(text).replaceAll("").replaceAll("[&\u00a7][0-9a-fk-orA-FK-OR]", "");
    }
}
