package unnamed;

/** Failure under another name. */
public final class yj extends Failure {
    public yj(Throwable th) {
        super(th);
    }
}
