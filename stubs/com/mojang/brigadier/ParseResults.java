// Stand-in for Brigadier's ParseResults: what CommandDispatcher.parse found in the input.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Map;

public class ParseResults<S> {
    private final CommandContext<S> context;
    private final CommandNode<S> node;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    ParseResults(CommandContext<S> context, CommandNode<S> node, StringReader reader,
            Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.context = context;
        this.node = node;
        this.reader = reader;
        this.exceptions = exceptions;
    }

    /**
     * These are package-private here, and Brigadier's getContext returns a context builder, not a
     * context.
     */
    CommandContext<S> getContext() {
        return context;
    }

    CommandNode<S> getNode() {
        return node;
    }

    /** The reader, left where parsing stopped; anything still readable was not matched. */
    public StringReader getReader() {
        return reader;
    }

    /** Why each argument tried at the point where parsing stopped failed to parse. */
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }
}
