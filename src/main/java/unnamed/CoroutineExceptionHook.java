package unnamed;

/** A process-wide handler that sees every uncaught coroutine exception. */
public interface CoroutineExceptionHook {
    void handleException(Throwable exception);
}
