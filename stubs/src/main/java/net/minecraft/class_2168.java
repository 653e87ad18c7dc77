// Stand-in for Minecraft's ServerCommandSource (Yarn: net.minecraft.server.command.ServerCommandSource): who runs a
// command (the console or a player), with its permission level, position and output.
package net.minecraft;

import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final class_2165 output;
    private final class_243 position;
    private final MinecraftServer server;
    private final int level;
    private final String name;
    private final class_1297 entity;
    private final boolean silent;

    public class_2168(class_2165 output, class_243 position, MinecraftServer server, int level, String name, class_1297 entity, boolean silent) {
        this.output = output;
        this.position = position;
        this.server = server;
        this.level = level;
        this.name = name;
        this.entity = entity;
        this.silent = silent;
    }

    @Override public boolean method_9259(int level) { return this.level >= level; }
    public class_3222 method_44023() { return entity instanceof class_3222 p ? p : null; }
    public boolean method_43737() { return method_44023() != null; }
    public MinecraftServer method_9211() { return server; }
    public class_243 getPosition() { return position; }
    public String getName() { return name; }

    public class_2168 method_9217() {
        return silent ? this : new class_2168(output, position, server, level, name, entity, true);
    }

    /** A message straight to this source (shown even when silent). */
    public void method_45068(class_2561 message) {
        if (output != null) output.method_43496(message);
    }

    /** Command feedback: dropped when the source is silent. */
    public void sendFeedback(Supplier<class_2561> feedback) {
        // No broadcast to operators and no shouldReceiveFeedback check, both of which Minecraft
        // has.
        if (!silent && output != null) output.method_43496(feedback.get());
    }

    /** sendError: a command error, dropped when the source is silent. */
    public void method_9213(class_2561 message) {
        // Not coloured red, unlike Minecraft.
        if (!silent && output != null) output.method_43496(message);
    }
}
