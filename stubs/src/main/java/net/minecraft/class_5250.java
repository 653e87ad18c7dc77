// Stand-in for Minecraft's MutableText (Yarn: net.minecraft.text.MutableText): a literal text that can be styled and appended to.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String literal;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal) { this.literal = Objects.requireNonNull(literal); }

    @Override public String getLiteral() { return literal; }
    @Override public class_2583 method_10866() { return style; }
    @Override public List<class_2561> method_10855() { return siblings; }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(Objects.requireNonNull(text));
        return this;
    }

    public class_5250 setStyle(class_2583 style) {
        this.style = Objects.requireNonNull(style);
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        return setStyle(styleUpdater.apply(style));
    }

    @Override public boolean equals(Object o) {
        return o instanceof class_5250 t && t.literal.equals(literal) && t.style.equals(style) && t.siblings.equals(siblings);
    }
    @Override public int hashCode() { return Objects.hash(literal, style, siblings); }

    /**
     * Gives the JSON form, while Minecraft's toString prints the content, siblings and style in a
     * layout that is not JSON.
     */
    @Override public String toString() { return class_2562.method_10867(this); }
}
