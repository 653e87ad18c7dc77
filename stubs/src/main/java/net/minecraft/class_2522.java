// Stand-in for Minecraft's StringNbtReader (Yarn: net.minecraft.nbt.StringNbtReader): parses SNBT text.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.regex.Pattern;

public class class_2522 {
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private final String text;
    private int pos;

    private class_2522(String text) { this.text = text; }

    public static class_2487 method_10718(String snbt) throws CommandSyntaxException {
        class_2522 reader = new class_2522(snbt);
        reader.skipSpace();
        if (!reader.peek('{')) throw reader.error("Expected '{'");
        class_2487 compound = reader.parseCompound();
        reader.skipSpace();
        if (reader.pos < snbt.length()) throw reader.error("Unexpected trailing data");
        return compound;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + pos, text, pos);
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private boolean peek(char c) { return pos < text.length() && text.charAt(pos) == c; }

    private void expect(char c) throws CommandSyntaxException {
        skipSpace();
        if (!peek(c)) throw error("Expected '" + c + "'");
        pos++;
    }

    private class_2520 parseValue() throws CommandSyntaxException {
        skipSpace();
        if (peek('{')) return parseCompound();
        // Typed arrays such as [I;1,2] are not parsed here: the letter is read as a string and the
        // ';' then fails, whereas Minecraft reads them as byte, int or long arrays.
        if (peek('[')) return parseList();
        if (peek('"') || peek('\'')) return class_2519.method_23256(readQuoted());
        String token = readUnquoted();
        if (token.isEmpty()) throw error("Expected value");
        return typed(token);
    }

    private class_2487 parseCompound() throws CommandSyntaxException {
        expect('{');
        class_2487 compound = new class_2487();
        skipSpace();
        while (!peek('}')) {
            String key = peek('"') || peek('\'') ? readQuoted() : readUnquoted();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            compound.method_10566(key, parseValue());
            skipSpace();
            if (!peek(',')) break;
            pos++;
            skipSpace();
        }
        expect('}');
        return compound;
    }

    private class_2499 parseList() throws CommandSyntaxException {
        expect('[');
        class_2499 list = new class_2499();
        skipSpace();
        while (!peek(']')) {
            int start = pos;
            class_2520 element = parseValue();
            try {
                list.add(element);
            } catch (UnsupportedOperationException e) {
                pos = start;
                throw error("Can't insert a value of type " + element.getType() + " into a list of type " + list.getHeldType());
            }
            skipSpace();
            if (!peek(',')) break;
            pos++;
            skipSpace();
        }
        expect(']');
        return list;
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == quote) return sb.toString();
            if (c == '\\') {
                if (pos >= text.length()) break;
                c = text.charAt(pos++);
                if (c != '\\' && c != quote) throw error("Invalid escape sequence '\\" + c + "' in quoted string");
            }
            sb.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private String readUnquoted() {
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (!(Character.isLetterOrDigit(c) && c < 128) && c != '_' && c != '-' && c != '.' && c != '+') break;
            pos++;
        }
        return text.substring(start, pos);
    }

    // A bare token is a number when it looks like one (suffix b, s, L, f, d or none), true/false as a byte,
    // else a string.
    private static class_2520 typed(String token) {
        try {
            char suffix = Character.toLowerCase(token.charAt(token.length() - 1));
            String body = token.substring(0, token.length() - 1);
            if (suffix == 'b' && INT.matcher(body).matches()) return new class_2481(Byte.parseByte(body));
            if (suffix == 's' && INT.matcher(body).matches()) return new class_2516(Short.parseShort(body));
            if (suffix == 'l' && INT.matcher(body).matches()) return new class_2503(Long.parseLong(body));
            if (suffix == 'f' && DECIMAL.matcher(body).matches()) return new class_2494(Float.parseFloat(body));
            if (suffix == 'd' && DECIMAL.matcher(body).matches()) return new class_2489(Double.parseDouble(body));
            if (INT.matcher(token).matches()) return new class_2497(Integer.parseInt(token));
            // Any unsuffixed token that matches DECIMAL becomes a double here, so "007" gives 7.0d
            // and "1e5" gives 100000.0d; Minecraft needs a dot for an unsuffixed double and keeps
            // such tokens as strings.
            if (DECIMAL.matcher(token).matches()) return new class_2489(Double.parseDouble(token));
        } catch (NumberFormatException outOfRange) {
            return class_2519.method_23256(token);
        }
        if (token.equalsIgnoreCase("true")) return new class_2481((byte) 1);
        if (token.equalsIgnoreCase("false")) return new class_2481((byte) 0);
        return class_2519.method_23256(token);
    }
}
