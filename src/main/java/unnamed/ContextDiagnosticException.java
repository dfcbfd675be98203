package unnamed;

/** Attached to a reported coroutine exception; its message names the coroutine's context. */
public final class ContextDiagnosticException extends RuntimeException {
    public final transient CancelHandler context;

    public ContextDiagnosticException(CancelHandler context) {
        super(String.valueOf(context));
        this.context = context;
    }

    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
