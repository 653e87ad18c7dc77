// Stand-in for Minecraft's CommandManager (Yarn: net.minecraft.server.command.CommandManager): the Brigadier
// dispatcher with the vanilla `give` command and whatever CommandRegistrationCallback adds.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import org.slf4j.LoggerFactory;

public class class_2170 {
    /** Yarn: CommandManager.RegistrationEnvironment. */
    public enum class_5364 { ALL, DEDICATED, INTEGRATED }

    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170(class_5364 environment, class_7157 registryAccess) {
        // Give is the only vanilla command registered here, where Minecraft's manager registers
        // all of them before Fabric's callback runs.
        registerGive(registryAccess);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, registryAccess, environment);
    }

    public CommandDispatcher<class_2168> getDispatcher() { return dispatcher; }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a command line (a leading "/" is dropped); errors go to the source instead of being thrown. */
    public void method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            String context = e.getContext();
            // Minecraft sends the raw message, then a separate line showing the input up to the
            // error marked HERE. This stub sends a single plain line instead.
            source.method_9213(class_2561.method_43470(e.getMessage() + (context != null ? ": " + context : "")));
        } catch (RuntimeException e) {
            LoggerFactory.getLogger("CommandManager").error("Command exception: /" + line, e);
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
    }

    // give <player> <item>[{nbt}] [count]: puts the items into each target's inventory and drops what does not fit.
    private void registerGive(class_7157 registryAccess) {
        ArgumentType<class_1799> item = reader -> {
            int start = reader.getCursor();
            while (reader.canRead() && reader.peek() != ' ' && reader.peek() != '{') reader.skip();
            String id = reader.getString().substring(start, reader.getCursor());
            class_1792 found = registryAccess.items().method_10223(new class_2960(id));
            if (found == class_1802.field_8162) {
                reader.setCursor(start);
                throw reader.error("Unknown item '" + id + "'");
            }
            class_1799 stack = new class_1799(found);
            if (!reader.canRead() || reader.peek() != '{') return stack;
            // The tag runs to the brace that closes the first one (braces in quoted strings do not count).
            int from = reader.getCursor(), depth = 0;
            char quote = 0;
            do {
                char c = reader.read();
                if (quote != 0) { if (c == '\\') reader.skip(); else if (c == quote) quote = 0; }
                else if (c == '"' || c == '\'') quote = c;
                else if (c == '{') depth++;
                else if (c == '}') depth--;
            } while (depth > 0 && reader.canRead());
            stack.method_7980(class_2522.method_10718(reader.getString().substring(from, reader.getCursor())));
            return stack;
        };
        dispatcher.register(method_9247("give").requires(s -> s.method_9259(2))
                .then(method_9244("targets", class_2186.method_9308())
                        .then(method_9244("item", item)
                                .executes(ctx -> give(ctx, 1))
                                .then(method_9244("count", IntegerArgumentType.integer(1))
                                        .executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "count")))))));
    }

    /**
     * Minecraft refuses counts above 100 stacks of the item; here any count of 1 or more is given.
     */
    private static int give(CommandContext<class_2168> ctx, int count) throws CommandSyntaxException {
        class_1799 item = ctx.getArgument("item", class_1799.class);
        Collection<class_3222> targets = class_2186.method_9312(ctx, "targets");
        for (class_3222 target : targets) {
            int left = count;
            while (left > 0) {
                class_1799 stack = item.method_7972();
                stack.method_7939(Math.min(left, item.method_7914()));
                left -= stack.method_7947();
                target.method_31548().offerOrDrop(stack);
            }
        }
        String what = count + " [" + item.method_7964().method_10851() + "]";
        String who = targets.size() == 1 ? targets.iterator().next().getNameString() : targets.size() + " players";
        ctx.getSource().sendFeedback(() -> class_2561.method_43470("Gave " + what + " to " + who));
        return targets.size();
    }
}
