// Stand-in for Brigadier's CommandDispatcher: registers the command tree, parses and runs lines, completes them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.*;
import java.util.*;

public class CommandDispatcher<S> {
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command";
    public static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    // How far a parse got: the arguments read, the command of the last node, where it stopped and why.
    private record Parse<S>(Map<String, Object> arguments, Command<S> command, int cursor,
                            Map<CommandNode<S>, CommandSyntaxException> errors) { }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    // Parses the whole line (no leading slash) and runs its command; a refused or unparsable line throws.
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, new StringReader(input), source, new LinkedHashMap<>(), null);
        if (parse.cursor() < input.length()) {
            if (parse.errors().size() == 1) throw parse.errors().values().iterator().next();
            throw new CommandSyntaxException(parse.cursor() == 0 ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT, input, parse.cursor());
        }
        if (parse.command() == null) throw new CommandSyntaxException(UNKNOWN_COMMAND, input, parse.cursor());
        return parse.command().run(new CommandContext<>(source, parse.arguments(), parse.command()));
    }

    private Parse<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
                           Command<S> command) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        Parse<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) continue;
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            StringReader childReader;
            try {
                // A RuntimeException from a node's parse is not caught here and escapes the
                // dispatcher. Brigadier instead wraps it in a CommandSyntaxException and records
                // it like any other parse error.
                childReader = parseChild(child, reader, childArguments);
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            Parse<S> result = new Parse<>(childArguments, child.getCommand(), childReader.getCursor(), Map.of());
            if (childReader.canRead(child.getRedirect() == null ? 2 : 1)) {
                childReader.skip();
                // Arguments read before a redirect stay in the same map, so the command after it
                // sees them. Brigadier starts a new child context at a redirect instead, and it
                // applies the redirect's source modifier, which this stub has none of.
                result = parse(next(child), childReader, source, childArguments, child.getCommand());
            }
            if (best == null || better(result, best, reader.getString().length())) best = result;
        }
        return best != null ? best : new Parse<>(arguments, command, reader.getCursor(), errors);
    }

    // Reads one child's word on a copy of the reader; the word must end at a space or the end of the line.
    private StringReader parseChild(CommandNode<S> child, StringReader reader, Map<String, Object> arguments)
            throws CommandSyntaxException {
        StringReader childReader = new StringReader(reader);
        child.parse(childReader, arguments);
        if (childReader.canRead() && childReader.peek() != ' ') {
            throw childReader.error("Expected whitespace to end one argument, but found trailing data");
        }
        return childReader;
    }

    // Parsing continues at a redirect's target's children, else at the node's own children.
    private CommandNode<S> next(CommandNode<S> node) {
        return node.getRedirect() != null ? node.getRedirect() : node;
    }

    private boolean better(Parse<S> a, Parse<S> b, int length) {
        boolean aDone = a.cursor() == length && a.errors().isEmpty(), bDone = b.cursor() == length && b.errors().isEmpty();
        if (aDone != bDone) return aDone;
        return a.cursor() > b.cursor();
    }

    // Completions (sorted) for the last word of a partly typed line (no leading slash): matching literal
    // children the source may use, and the suggestions of argument nodes (their `suggests` provider).
    public List<String> complete(String partialInput, S source) {
        int start = partialInput.lastIndexOf(' ') + 1;
        List<Map.Entry<CommandNode<S>, Map<String, Object>>> reached = new ArrayList<>();
        walk(root, new StringReader(partialInput.substring(0, start)), source, new LinkedHashMap<>(), reached);
        TreeSet<String> out = new TreeSet<>();
        for (Map.Entry<CommandNode<S>, Map<String, Object>> entry : reached) {
            CommandContext<S> context = new CommandContext<>(source, entry.getValue(), null);
            for (CommandNode<S> child : entry.getKey().getChildren()) {
                if (!child.canUse(source)) continue;
                try {
                    out.addAll(child.listSuggestions(context, new SuggestionsBuilder(partialInput, start)).join().list());
                } catch (CommandSyntaxException | RuntimeException ignored) {
                    // a failing provider offers nothing
                }
            }
        }
        return new ArrayList<>(out);
    }

    // Collects the nodes whose children start exactly where the reader's text ends.
    private void walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
                      List<Map.Entry<CommandNode<S>, Map<String, Object>>> reached) {
        if (!reader.canRead()) {
            reached.add(Map.entry(node, arguments));
            return;
        }
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) continue;
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                StringReader childReader = parseChild(child, reader, childArguments);
                if (!childReader.canRead()) continue;
                childReader.skip();
                walk(next(child), childReader, source, childArguments, reached);
            } catch (CommandSyntaxException e) {
                // this child does not match the typed text
            }
        }
    }
}
