package unnamed;

/** A note found by a notes app's keyboard search provider. */
public final class SearchHit {
    public final String title;
    public final String snippet;
    public final String body;

    public SearchHit(String title, String snippet, String body) {
        this.title = title;
        this.snippet = snippet;
        this.body = body;
    }
}
