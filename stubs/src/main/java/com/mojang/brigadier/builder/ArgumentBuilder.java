// Stand-in for Brigadier's ArgumentBuilder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Fluent builder of one command node; {@code T} is the concrete builder each call returns. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<CommandNode<S>> children = new ArrayList<>();
    Command<S> command;
    Predicate<S> requirement = s -> true;
    CommandNode<S> redirect;

    public abstract CommandNode<S> build();

    /**
     * Brigadier refuses children on a redirected node; this stub does not.
     */
    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child.build()); // built at once, as in the real library
        return self();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return self();
    }

    /** A node whose requirement fails for a source is invisible to it. */
    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return self();
    }

    /** After this node, parsing continues at {@code target}'s children. */
    public T redirect(CommandNode<S> target) {
        redirect = target;
        return self();
    }

    @SuppressWarnings("unchecked")
    private T self() { return (T) this; }

    <N extends CommandNode<S>> N withChildren(N node) {
        children.forEach(node::addChild);
        return node;
    }
}
