// Stand-in for Minecraft's HoverEvent (Yarn: net.minecraft.text.HoverEvent): what hovering over a piece of text shows.
package net.minecraft;

import java.util.Objects;

public class class_2568 {
    private final class_5247<?> action;
    private final Object contents;

    public <T> class_2568(class_5247<T> action, T contents) {
        this.action = action;
        this.contents = contents;
    }

    public class_5247<?> getAction() { return action; }

    // The contents if this event has the given action, else null.
    @SuppressWarnings("unchecked")
    public <T> T getValue(class_5247<T> action) { return this.action == action ? (T) contents : null; }

    @Override public boolean equals(Object o) {
        return o instanceof class_2568 e && e.action == action && Objects.equals(e.contents, contents);
    }
    @Override public int hashCode() { return Objects.hash(action, contents); }
    @Override public String toString() { return "HoverEvent{action=" + action + ", value='" + contents + "'}"; }

    public static final class class_5247<T> {
        /**
         * Only show_text exists here, while Minecraft's HoverEvent also has show_item and
         * show_entity actions.
         */
        public static final class_5247<class_2561> field_24342 = new class_5247<>("show_text");

        private final String name;

        private class_5247(String name) { this.name = name; }

        public String getName() { return name; }

        @Override public String toString() { return "<action " + name + ">"; }
    }
}
