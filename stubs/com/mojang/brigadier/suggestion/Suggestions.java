// Stand-in for Brigadier's Suggestions: the completions offered for the word being typed; the
// stand-in completes no commands, so there are none.
package com.mojang.brigadier.suggestion;

public class Suggestions {
}
