// Stand-in for Brigadier's ParseResults.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;

import java.util.List;

/**
 * The outcome of {@link CommandDispatcher#parse}: the context built so far and a reader whose cursor
 * sits at the end of the last matched word ({@code canRead()} means input was left over).
 */
public class ParseResults<S> {
    private final CommandContext<S> context;
    private final StringReader reader;
    final List<CommandNode<S>> nodes; // one matched node per parsed word

    ParseResults(CommandContext<S> context, StringReader reader, List<CommandNode<S>> nodes) {
        this.context = context;
        this.reader = reader;
        this.nodes = nodes;
    }

    /**
     * A CommandContext here, where Brigadier returns a builder.
     */
    public CommandContext<S> getContext() { return context; }

    public StringReader getReader() { return reader; }
}
