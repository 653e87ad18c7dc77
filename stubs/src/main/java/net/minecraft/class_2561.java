// Stand-in for Minecraft's Text (Yarn: net.minecraft.text.Text): literal content, a style and sibling texts.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.util.List;

public interface class_2561 {
    // The literal content of this text alone, without its siblings.
    String getLiteral();

    class_2583 method_10866();

    List<class_2561> method_10855();

    // The content followed by every sibling's string, in order.
    default String method_10851() {
        StringBuilder sb = new StringBuilder(getLiteral());
        for (class_2561 sibling : method_10855()) sb.append(sibling.method_10851());
        return sb.toString();
    }

    default String getString() { return method_10851(); }

    static class_5250 method_43470(String text) { return new class_5250(text); }

    static class_5250 method_43473() { return new class_5250(""); }

    // Text <-> JSON in Minecraft's shape: {"text":"a","color":"#RRGGBB","bold":true,"clickEvent":{..},"extra":[..]}.
    final class class_2562 {
        private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
        private class_2562() {}

        public static String method_10867(class_2561 text) { return GSON.toJson(toJsonTree(text)); }

        // Null for the JSON literal null; throws JsonParseException for JSON that is not a text.
        public static class_5250 method_10877(String json) {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonNull() ? null : fromJsonTree(element);
        }

        public static JsonObject toJsonTree(class_2561 text) {
            JsonObject o = new JsonObject();
            o.addProperty("text", text.getLiteral());
            class_2583 style = text.method_10866();
            if (style.method_10970() != null) o.addProperty("color", String.format("#%06X", style.method_10970()));
            if (style.boldValue() != null) o.addProperty("bold", style.boldValue());
            if (style.italicValue() != null) o.addProperty("italic", style.italicValue());
            if (style.method_10969() != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", style.method_10969().getAction().getName());
                click.addProperty("value", style.method_10969().getValue());
                o.add("clickEvent", click);
            }
            class_2568 hover = style.getHoverEvent();
            if (hover != null) {
                JsonObject h = new JsonObject();
                h.addProperty("action", hover.getAction().getName());
                h.add("contents", toJsonTree(hover.getValue(class_2568.class_5247.field_24342)));
                o.add("hoverEvent", h);
            }
            if (!text.method_10855().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (class_2561 sibling : text.method_10855()) extra.add(toJsonTree(sibling));
                o.add("extra", extra);
            }
            return o;
        }

        public static class_5250 fromJsonTree(JsonElement element) {
            if (element.isJsonPrimitive()) return method_43470(element.getAsString());
            if (element.isJsonArray()) {
                class_5250 text = null;
                for (JsonElement part : element.getAsJsonArray()) {
                    if (text == null) text = fromJsonTree(part); else text.method_10852(fromJsonTree(part));
                }
                if (text == null) throw new JsonParseException("Unexpected empty array of components");
                return text;
            }
            // Only objects with a "text" key become texts here, while Minecraft also reads
            // "translate", "score", "selector", "keybind" and "nbt" components.
            if (!element.isJsonObject() || !element.getAsJsonObject().has("text"))
                throw new JsonParseException("Don't know how to turn " + element + " into a Component");
            JsonObject o = element.getAsJsonObject();
            class_5250 text = method_43470(o.get("text").getAsString());
            class_2583 style = class_2583.field_24360;
            if (o.has("color")) style = style.withColor(parseColor(o.get("color").getAsString()));
            if (o.has("bold")) style = style.method_10982(o.get("bold").getAsBoolean());
            if (o.has("italic")) style = style.method_10978(o.get("italic").getAsBoolean());
            if (o.has("clickEvent")) {
                JsonObject click = o.getAsJsonObject("clickEvent");
                class_2558.class_2559 action = class_2558.class_2559.byName(click.get("action").getAsString());
                if (action != null) style = style.method_10958(new class_2558(action, click.get("value").getAsString()));
            }
            if (o.has("hoverEvent")) {
                JsonObject hover = o.getAsJsonObject("hoverEvent");
                JsonElement contents = hover.has("contents") ? hover.get("contents") : hover.get("value");
                // Only show_text hover events are read, and any other action is dropped without an
                // error, while Minecraft also reads show_item and show_entity.
                if ("show_text".equals(hover.get("action").getAsString()) && contents != null)
                    style = style.method_10949(new class_2568(class_2568.class_5247.field_24342, fromJsonTree(contents)));
            }
            text.setStyle(style);
            if (o.has("extra")) {
                JsonArray extra = o.getAsJsonArray("extra");
                if (extra.isEmpty()) throw new JsonParseException("Unexpected empty array of components");
                for (JsonElement part : extra) text.method_10852(fromJsonTree(part));
            }
            return text;
        }

        // Colours are written as #RRGGBB.
        private static Integer parseColor(String color) {
            try {
                // Every colour is read as hex digits after its first character, while Minecraft
                // also accepts colour names such as "red".
                return Integer.parseInt(color.substring(1), 16) & 0xFFFFFF;
            } catch (RuntimeException e) {
                throw new JsonParseException("Invalid color: " + color);
            }
        }
    }
}
