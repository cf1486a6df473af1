// Stand-in for Brigadier's SuggestionsBuilder: collects completions for the input from start on.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> texts = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    /** The part of the input being completed. */
    public String getRemaining() {
        return input.substring(start);
    }

    public SuggestionsBuilder suggest(String text) {
        texts.add(text);
        return this;
    }

    /** The collected texts, without duplicates, sorted ignoring case. */
    public Suggestions build() {
        return new Suggestions(texts.stream()
            .distinct()
            .sorted(String.CASE_INSENSITIVE_ORDER)
            .map(Suggestion::new)
            .toList());
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
