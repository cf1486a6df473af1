// Stand-in for Minecraft's SharedSuggestionProvider: suggests the given words that start with
// what was typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Iterable<String> values, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase();
        for (String value : values) {
            if (value.toLowerCase().startsWith(typed)) {
                builder.suggest(value);
            }
        }
        return builder.buildFuture();
    }
}
