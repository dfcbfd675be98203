package unnamed;

import java.util.List;

/** The last swiped word with the separator typed before it and the alternatives offered. */
public final class SwipeCandidates {
    public final String prefix;
    public final String word;
    public final List candidates;

    public SwipeCandidates(String prefix, String word, List candidates) {
        this.prefix = prefix;
        this.word = word;
        this.candidates = candidates;
    }
}
