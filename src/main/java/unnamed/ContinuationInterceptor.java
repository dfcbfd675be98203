package unnamed;

import kotlin.coroutines.CoroutineContext;

/** A context element that decides where continuations of its context run. */
public interface ContinuationInterceptor extends Element {
    boolean isDispatchNeeded();

    void dispatch(CancelHandler context, Runnable block);

    @Override
    default CoroutineContext.Key getKey() {
        return CoroutineKeys.keyInterceptor;
    }
}
