// Stand-in for Brigadier's Suggestions: the completion texts offered for the word starting at `start`.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(int start, List<String> list) {
    public Suggestions { list = List.copyOf(list); }
}
