// Stand-in for Brigadier's SuggestionsBuilder: the stand-in completes no commands, so it always
// builds no completions.
package com.mojang.brigadier.suggestion;

import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(new Suggestions());
    }
}
