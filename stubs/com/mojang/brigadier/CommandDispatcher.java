// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses and runs input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
        new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    private static final SimpleCommandExceptionType TRAILING_DATA =
        new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getReader().canRead()) {
            // When exceptions were stored, Brigadier throws that one only if exactly one was
            // stored, and otherwise throws an unknown-command or incorrect-argument error; this
            // stub throws the first stored one whenever there is any.
            if (!parse.getExceptions().isEmpty()) {
                throw parse.getExceptions().values().iterator().next();
            }
            throw UNKNOWN_COMMAND.create();
        }
        Command<S> command = parse.getNode().getCommand();
        if (command == null) {
            throw UNKNOWN_COMMAND.create();
        }
        return command.run(parse.getContext());
    }

    /**
     * Walks the tree word by word from the root. Parsing stops at the first word no usable child
     * matches; the reader is left there, so a readable reader means the input was not fully matched.
     */
    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        Map<String, Object> arguments = new LinkedHashMap<>();
        Map<CommandNode<S>, CommandSyntaxException> exceptions = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                // A separating space is only consumed when another word follows it.
                if (reader.peek() != ' ' || reader.getCursor() + 1 >= command.length()) {
                    break;
                }
                reader.skip();
            }
            CommandNode<S> next = matchChild(node, reader, source, arguments, exceptions);
            if (next == null) {
                break;
            }
            exceptions.clear();
            node = next;
        }
        return new ParseResults<>(new CommandContext<>(source, arguments), node, reader, exceptions);
    }

    /** Finds the usable child matching the input at the reader's cursor, literals first. */
    private CommandNode<S> matchChild(CommandNode<S> node, StringReader reader, S source,
            Map<String, Object> arguments, Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        int start = reader.getCursor();
        String input = reader.getString();
        int end = input.indexOf(' ', start);
        String word = input.substring(start, end < 0 ? input.length() : end);
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> && child.canUse(source) && child.getName().equals(word)) {
                reader.setCursor(start + word.length());
                return child;
            }
        }
        // Brigadier tries every argument child that parses and prefers a result that reads all the
        // input, then one with fewer errors; this stub takes the first argument child whose value
        // parses, in the order the children were added.
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) {
                continue;
            }
            try {
                Object value = argument.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw TRAILING_DATA.create();
                }
                arguments.put(argument.getName(), value);
                return child;
            } catch (CommandSyntaxException e) {
                exceptions.put(child, e);
                reader.setCursor(start);
            }
        }
        return null;
    }
}
