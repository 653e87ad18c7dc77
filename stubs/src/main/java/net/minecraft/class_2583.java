// Stand-in for Minecraft's Style (Yarn: net.minecraft.text.Style): an immutable colour, bold/italic and events of a text.
package net.minecraft;

import java.util.Objects;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null);

    private final Integer color;
    private final Boolean bold, italic;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;

    private class_2583(Integer color, Boolean bold, Boolean italic, class_2558 clickEvent, class_2568 hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public Integer method_10970() { return color; }
    Boolean boldValue() { return bold; }
    Boolean italicValue() { return italic; }
    public class_2558 method_10969() { return clickEvent; }
    public class_2568 getHoverEvent() { return hoverEvent; }

    public class_2583 method_36139(int rgb) { return withColor(rgb & 0xFFFFFF); }
    public class_2583 withColor(Integer rgb) { return new class_2583(rgb, bold, italic, clickEvent, hoverEvent); }
    public class_2583 method_10982(Boolean bold) { return new class_2583(color, bold, italic, clickEvent, hoverEvent); }
    public class_2583 method_10978(Boolean italic) { return new class_2583(color, bold, italic, clickEvent, hoverEvent); }
    public class_2583 method_10958(class_2558 click) { return new class_2583(color, bold, italic, click, hoverEvent); }
    public class_2583 method_10949(class_2568 hover) { return new class_2583(color, bold, italic, clickEvent, hover); }

    @Override public boolean equals(Object o) {
        return o instanceof class_2583 s && Objects.equals(s.color, color) && Objects.equals(s.bold, bold)
                && Objects.equals(s.italic, italic) && Objects.equals(s.clickEvent, clickEvent)
                && Objects.equals(s.hoverEvent, hoverEvent);
    }
    @Override public int hashCode() { return Objects.hash(color, bold, italic, clickEvent, hoverEvent); }

    @Override public String toString() {
        return "Style{color=" + (color == null ? null : String.format("#%06X", color)) + ", bold=" + bold
                + ", italic=" + italic + ", clickEvent=" + clickEvent + ", hoverEvent=" + hoverEvent + "}";
    }
}
