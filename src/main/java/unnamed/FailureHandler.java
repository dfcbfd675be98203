package unnamed;

import kotlin.coroutines.CoroutineContext;

/** A context element that handles the exceptions of the coroutines running in its context. */
public interface FailureHandler extends Element {
    void handle(Throwable exception);

    @Override
    default CoroutineContext.Key getKey() {
        return ContextKey.EXCEPTION_HANDLER;
    }
}
