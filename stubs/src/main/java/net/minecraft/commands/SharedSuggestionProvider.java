// Stand-in for Minecraft's SharedSuggestionProvider: suggests ids matching what was typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/** Suggestion helpers. */
public interface SharedSuggestionProvider {
    /** Suggests each id that starts with the typed remainder (case-insensitive). */
    static CompletableFuture<Suggestions> suggest(Iterable<String> ids, SuggestionsBuilder builder) {
        for (String id : ids) {
            // Prefix match only; Minecraft's also matches after each underscore.
            if (id.toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) builder.suggest(id);
        }
        return builder.buildFuture();
    }
}
