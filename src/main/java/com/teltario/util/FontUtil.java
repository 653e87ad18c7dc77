/*
 * Maps Latin letters, and the letters ç ş ğ ü ö ı İ, to small-capital look-alike characters while
 * leaving color and format codes intact. toCustomFont walks the text once. A '&' or '§' marks the
 * next character as a possible code, which is copied unchanged if it is a valid code letter. Every
 * other character is looked up in the shared static map, and characters without an entry pass
 * through as they are.
 */
package com.teltario.util;

import java.util.HashMap;
import java.util.Map;

public class FontUtil {

    /**
     * Both cases of a letter map to the same target, so the output loses case. The map is filled
     * once in the static block and only read after that.
     */
    private static final Map<Character, Character> SMALL_CAPS = new HashMap<>();

    static {
        SMALL_CAPS.put('a', 'ᴀ');
        SMALL_CAPS.put('A', 'ᴀ');
        SMALL_CAPS.put('b', 'ʙ');
        SMALL_CAPS.put('B', 'ʙ');
        SMALL_CAPS.put('c', 'ᴄ');
        SMALL_CAPS.put('C', 'ᴄ');
        SMALL_CAPS.put('d', 'ᴅ');
        SMALL_CAPS.put('D', 'ᴅ');
        SMALL_CAPS.put('e', 'ᴇ');
        SMALL_CAPS.put('E', 'ᴇ');
        SMALL_CAPS.put('f', 'ғ');
        SMALL_CAPS.put('F', 'ғ');
        SMALL_CAPS.put('g', 'ɢ');
        SMALL_CAPS.put('G', 'ɢ');
        SMALL_CAPS.put('h', 'ʜ');
        SMALL_CAPS.put('H', 'ʜ');
        SMALL_CAPS.put('i', 'ɪ');
        SMALL_CAPS.put('I', 'ɪ');
        SMALL_CAPS.put('j', 'ᴊ');
        SMALL_CAPS.put('J', 'ᴊ');
        SMALL_CAPS.put('k', 'ᴋ');
        SMALL_CAPS.put('K', 'ᴋ');
        SMALL_CAPS.put('l', 'ʟ');
        SMALL_CAPS.put('L', 'ʟ');
        SMALL_CAPS.put('m', 'ᴍ');
        SMALL_CAPS.put('M', 'ᴍ');
        SMALL_CAPS.put('n', 'ɴ');
        SMALL_CAPS.put('N', 'ɴ');
        SMALL_CAPS.put('o', 'ᴏ');
        SMALL_CAPS.put('O', 'ᴏ');
        SMALL_CAPS.put('p', 'ᴘ');
        SMALL_CAPS.put('P', 'ᴘ');
        SMALL_CAPS.put('q', 'ǫ');
        SMALL_CAPS.put('Q', 'ǫ');
        SMALL_CAPS.put('r', 'ʀ');
        SMALL_CAPS.put('R', 'ʀ');
        SMALL_CAPS.put('s', 'ꜱ');
        SMALL_CAPS.put('S', 'ꜱ');
        SMALL_CAPS.put('t', 'ᴛ');
        SMALL_CAPS.put('T', 'ᴛ');
        SMALL_CAPS.put('u', 'ᴜ');
        SMALL_CAPS.put('U', 'ᴜ');
        SMALL_CAPS.put('v', 'ᴠ');
        SMALL_CAPS.put('V', 'ᴠ');
        SMALL_CAPS.put('w', 'ᴡ');
        SMALL_CAPS.put('W', 'ᴡ');
        // Both x and X map to a plain lowercase x.
        SMALL_CAPS.put('x', 'x');
        SMALL_CAPS.put('X', 'x');
        SMALL_CAPS.put('y', 'ʏ');
        SMALL_CAPS.put('Y', 'ʏ');
        SMALL_CAPS.put('z', 'ᴢ');
        SMALL_CAPS.put('Z', 'ᴢ');
        
        // European characters
        SMALL_CAPS.put('ç', 'ᴄ');
        SMALL_CAPS.put('Ç', 'ᴄ');
        SMALL_CAPS.put('ş', 'ꜱ');
        SMALL_CAPS.put('Ş', 'ꜱ');
        SMALL_CAPS.put('ğ', 'ɢ');
        SMALL_CAPS.put('Ğ', 'ɢ');
        SMALL_CAPS.put('ü', 'ᴜ');
        SMALL_CAPS.put('Ü', 'ᴜ');
        SMALL_CAPS.put('ö', 'ᴏ');
        SMALL_CAPS.put('Ö', 'ᴏ');
        // Dotless ı and dotted İ both map to the same character as i and I.
        SMALL_CAPS.put('ı', 'ɪ');
        SMALL_CAPS.put('İ', 'ɪ');
    }

    public static String toCustomFont(String text) {
        // Null input returns null, not an empty string.
        if (text == null) return null;
        StringBuilder result = new StringBuilder();
        // The flag covers only the single character after a marker.
        boolean escapeNext = false;
        
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            
            // Markers are always copied. A second marker in a row just sets the flag again, so
            // "&&a" yields "&&a".
            if (c == '&' || c == '§') {
                escapeNext = true;
                result.append(c);
                continue;
            }
            
            if (escapeNext) {
                char lower = Character.toLowerCase(c);
                // Accepted codes are 0-9, a-f, k-o and r, in either case. For example, "&lHi"
                // keeps "&l" and then converts H and i, giving "&lʜɪ".
                if ((lower >= '0' && lower <= '9') || (lower >= 'a' && lower <= 'f') || (lower >= 'k' && lower <= 'o') || lower == 'r') {
                    result.append(c);
                    escapeNext = false;
                    continue;
                }
                // Any other character after a marker, such as z in "&z", only clears the flag and
                // falls through to conversion, giving "&ᴢ".
                escapeNext = false;
            }
            
            if (SMALL_CAPS.containsKey(c)) {
                result.append(SMALL_CAPS.get(c));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
