// Stand-in for Brigadier's Suggestions: the completions offered for the word being typed.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<Suggestion> list;

    Suggestions(List<Suggestion> list) {
        this.list = list;
    }
}
