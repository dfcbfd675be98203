package unnamed;

/** The final state of a job or task that failed with exception. */
public class ExceptionResult {
    public final Throwable exception;
    public boolean handled;

    public ExceptionResult(Throwable exception, boolean handled) {
        this.exception = exception;
        this.handled = handled;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + exception + "]";
    }
}
