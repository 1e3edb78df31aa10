// Stand-in for Brigadier's Command.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** The code run when a parsed command ends at a node that {@code executes} it. */
@FunctionalInterface
public interface Command<S> {
    /** Runs the command; by convention 1 (or more) means success and 0 failure. */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
