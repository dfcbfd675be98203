package unnamed;

/** Failure under another name. */
public final class FailureResult extends Failure {
    public FailureResult(Throwable th) {
        super(th);
    }
}
