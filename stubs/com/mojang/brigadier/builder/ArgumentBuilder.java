// Stand-in for Brigadier's ArgumentBuilder: fluent builder shared by literal and argument nodes.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<CommandNode<S>> children = new ArrayList<>();
    Command<S> command;
    Predicate<S> requirement = source -> true;

    /** Adds a child, built right away as in Brigadier, so later changes to it are not seen. */
    public T then(ArgumentBuilder<S, ?> argument) {
        children.add(argument.build());
        return self();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return self();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return self();
    }

    public abstract CommandNode<S> build();

    /** Gives a freshly built node the children collected by then(). */
    <N extends CommandNode<S>> N withChildren(N node) {
        for (CommandNode<S> child : children) {
            node.addChild(child);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
