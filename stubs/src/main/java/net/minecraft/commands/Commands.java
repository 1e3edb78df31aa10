// Stand-in for Minecraft's Commands: holds the command dispatcher and runs typed commands.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;

/** The server's commands; mods register theirs when it is built (the mod's mixin, at RETURN). */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher;

    public Commands() {
        // Starts empty; Minecraft's constructor registers the vanilla commands here.
        dispatcher = new CommandDispatcher<>();
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** A source for building or checking commands outside a game: no server, no player. */
    public static CommandSourceStack createCompilationContext(PermissionSet permissions) {
        return new CommandSourceStack(null, null, permissions);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Parses and runs {@code command} (leading '/' optional); syntax errors go to the source. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        // Only syntax errors are caught; Minecraft also reports other exceptions as a failed
        // command.
        try {
            dispatcher.execute(dispatcher.parse(line, source));
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }
}
