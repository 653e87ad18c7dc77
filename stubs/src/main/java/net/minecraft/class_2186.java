// Stand-in for Minecraft's EntityArgumentType (Yarn: net.minecraft.command.argument.EntityArgumentType), players only:
// one word, a player name or @a (everyone), @p (the nearest player), @s (the player running the command).
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class class_2186 implements ArgumentType<String> {
    private class_2186() { }

    public static class_2186 method_9308() { return new class_2186(); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String word = reader.getString().substring(start, reader.getCursor());
        // Only @a, @p and @s are accepted, with no bracketed arguments; Minecraft also accepts @r
        // and filters such as @a[limit=1].
        if (word.startsWith("@") && !List.of("@a", "@p", "@s").contains(word)) {
            reader.setCursor(start);
            throw reader.error("Unknown selector type '" + word + "'");
        }
        if (word.isEmpty()) throw reader.error("Expected a player");
        return word;
    }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        class_2168 source = context.getSource();
        List<class_3222> online = source.method_9211().method_3760().method_14571();
        List<class_3222> found = new ArrayList<>();
        switch (selector) {
            case "@a" -> found.addAll(online);
            case "@s" -> { if (source.method_44023() != null) found.add(source.method_44023()); }
            case "@p" -> online.stream()
                    .min(Comparator.comparingDouble(p -> p.method_19538().method_1025(source.getPosition())))
                    .ifPresent(found::add);
            default -> { class_3222 p = source.method_9211().method_3760().getPlayer(selector); if (p != null) found.add(p); }
        }
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
