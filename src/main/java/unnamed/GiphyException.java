package unnamed;

/** A GIPHY search that failed, with a message fit to show. */
public final class GiphyException extends Exception {
    public GiphyException(String message) {
        super(message);
    }
}
