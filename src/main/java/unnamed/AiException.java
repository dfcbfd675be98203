package unnamed;

/** An AI request that failed, with a message fit to show the user. */
public final class AiException extends RuntimeException {
    public AiException(String message) {
        super(message);
    }
}
