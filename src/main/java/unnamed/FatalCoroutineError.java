package unnamed;

/** A failure inside the coroutine machinery itself. */
public final class FatalCoroutineError extends Error {
    public FatalCoroutineError(String message, Throwable cause) {
        super(message, cause);
    }
}
