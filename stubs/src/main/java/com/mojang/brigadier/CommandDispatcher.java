// Stand-in for Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the command tree, parses input (words separated by single spaces), runs the matched command
 * and completes the last word. A node whose requirement fails for the source is invisible; after a
 * redirecting node, parsing continues at the target's children.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds a top-level literal (merging into one of the same name) and returns the node in the tree. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node kept in the tree, the earlier one after a merge; Brigadier returns the
        // node just built.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public RootCommandNode<S> getRoot() { return root; }

    /** Matches word after word and stops at the first word that no visible child accepts. */
    public ParseResults<S> parse(String command, S source) {
        Map<String, Object> arguments = new LinkedHashMap<>();
        List<CommandNode<S>> nodes = new ArrayList<>();
        CommandNode<S> node = root;
        StringReader reader = new StringReader(command);
        // Each argument reads one space-free word; in Brigadier an argument type may read past
        // spaces, as greedy strings do.
        for (String word : command.split(" ", -1)) {
            node = match(node, word, source, arguments);
            if (node == null) break;
            reader.setCursor(reader.getCursor() + (nodes.isEmpty() ? 0 : 1) + word.length());
            nodes.add(node);
        }
        Command<S> run = nodes.isEmpty() ? null : nodes.get(nodes.size() - 1).getCommand();
        return new ParseResults<>(new CommandContext<>(source, command, arguments, run), reader, nodes);
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    /** Runs the parsed command; throws if input was left over or the last node has no command. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        CommandContext<S> context = parse.getContext();
        if (reader.canRead() && !parse.nodes.isEmpty()) throw error("Incorrect argument for command", reader);
        if (reader.canRead() || context.getCommand() == null) throw error("Unknown or incomplete command", reader);
        return context.getCommand().run(context);
    }

    /**
     * Completes the last word: visible literal children starting with it (ignoring case) and what
     * visible argument children's providers offer, sorted without duplicates.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContext<S> context = parse.getContext();
        String input = context.getInput();
        SuggestionsBuilder result = new SuggestionsBuilder(input, input.lastIndexOf(' ') + 1);
        int before = (int) input.chars().filter(c -> c == ' ').count(); // complete words before it
        if (parse.nodes.size() < before) return result.buildFuture();
        Set<String> texts = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (CommandNode<S> child : target(before == 0 ? root : parse.nodes.get(before - 1)).getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            if (child instanceof LiteralCommandNode) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(result.getRemainingLowerCase())) texts.add(child.getName());
            } else if (child instanceof ArgumentCommandNode<S, ?> argument && argument.getCustomSuggestions() != null) {
                SuggestionsBuilder builder = new SuggestionsBuilder(input, result.getStart());
                try {
                    argument.getCustomSuggestions().getSuggestions(context, builder).join().getList()
                            .forEach(s -> texts.add(s.getText()));
                } catch (CommandSyntaxException ignored) {
                    // A failing provider offers nothing.
                }
            }
        }
        texts.forEach(result::suggest);
        return result.buildFuture();
    }

    /** The node whose children follow {@code node}: its redirect target, if any. */
    private static <S> CommandNode<S> target(CommandNode<S> node) {
        return node.getRedirect() != null ? node.getRedirect() : node;
    }

    /** A visible literal named {@code word} wins; else the first visible argument that reads all of it. */
    private CommandNode<S> match(CommandNode<S> parent, String word, S source, Map<String, Object> arguments) {
        CommandNode<S> literal = target(parent).getChild(word);
        // An unusable literal falls back to argument children here; Brigadier then tries no
        // arguments.
        if (literal instanceof LiteralCommandNode && literal.canUse(source)) return literal;
        for (CommandNode<S> child : target(parent).getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) continue;
            StringReader reader = new StringReader(word);
            try {
                Object value = argument.getType().parse(reader);
                if (reader.canRead()) continue;
                arguments.put(argument.getName(), value);
                return argument;
            } catch (CommandSyntaxException ignored) {
                // Not this argument; try the next one.
            }
        }
        return null;
    }

    /** The message ends with the input up to the end of the failing word, e.g. "but foo<--[HERE]". */
    private static CommandSyntaxException error(String message, StringReader reader) {
        String input = reader.getString();
        int end = input.indexOf(' ', reader.getCursor() + 1);
        return new CommandSyntaxException(message + ": " + input.substring(0, end < 0 ? input.length() : end) + "<--[HERE]");
    }
}
