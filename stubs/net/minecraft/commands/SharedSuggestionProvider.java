// Stand-in for Minecraft's SharedSuggestionProvider: the stand-in completes no commands, so it
// suggests none of the given words.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Iterable<String> values, SuggestionsBuilder builder) {
        // The values are ignored here, while Minecraft suggests those that match the typed input.
        return builder.buildFuture();
    }
}
