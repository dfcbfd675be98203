package unnamed;

/** Failure under another name. */
public final class FailedResult extends Failure {
    public FailedResult(Throwable th) {
        super(th);
    }
}
