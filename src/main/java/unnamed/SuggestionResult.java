package unnamed;

import java.util.List;

/** Word suggestions for the typed word, its best correction (or null), and whether it is known. */
public final class SuggestionResult {
    public final List words;
    public final String bestFix;
    public final boolean hasExact;

    public SuggestionResult(List words, String bestFix, boolean hasExact) {
        this.words = words;
        this.bestFix = bestFix;
        this.hasExact = hasExact;
    }
}
