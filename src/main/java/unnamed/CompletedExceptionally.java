package unnamed;

/** A failed result handed to a dispatched continuation. */
public final class CompletedExceptionally extends ExceptionResult {
    public CompletedExceptionally(Throwable exception, boolean handled) {
        super(exception, handled);
    }
}
