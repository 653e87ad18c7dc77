// Stand-in for Minecraft's MessageType (Yarn: net.minecraft.network.message.MessageType): how a chat message is shown.
package net.minecraft;

public final class class_2556 {
    public static final class_2556 CHAT = new class_2556("<%s> %s");

    private final String format;

    private class_2556(String format) {
        this.format = format;
    }

    /** Yarn: MessageType.Parameters, the type plus the sender's name. */
    public static final class class_7602 {
        private final class_2556 type;
        private final class_2561 name;

        public class_7602(class_2556 type, class_2561 name) {
            this.type = type;
            this.name = name;
        }

        /** The line as players see it, e.g. "<Steve> hello". */
        public class_2561 applyChatDecoration(class_2561 content) {
            // Plain formatted text here, where Minecraft builds a translatable text.
            return class_2561.method_43470(String.format(type.format, name.method_10851(), content.method_10851()));
        }
    }
}
