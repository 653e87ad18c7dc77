// Stand-in for Minecraft's ClickEvent (Yarn: net.minecraft.text.ClickEvent): what clicking a piece of text does.
package net.minecraft;

import java.util.Objects;

public class class_2558 {
    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    public class_2559 getAction() { return action; }
    public String getValue() { return value; }

    @Override public boolean equals(Object o) {
        return o instanceof class_2558 e && e.action == action && Objects.equals(e.value, value);
    }
    @Override public int hashCode() { return Objects.hash(action, value); }
    @Override public String toString() { return "ClickEvent{action=" + action + ", value='" + value + "'}"; }

    public enum class_2559 {
        /**
         * Only open_url here; Minecraft also has run_command, suggest_command, copy_to_clipboard
         * and others, for which byName here gives null.
         */
        field_11749("open_url");

        private final String name;

        class_2559(String name) { this.name = name; }

        public String getName() { return name; }

        public static class_2559 byName(String name) {
            for (class_2559 a : values()) if (a.name.equals(name)) return a;
            return null;
        }

        @Override public String toString() { return name; }
    }
}
