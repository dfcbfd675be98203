package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

/** A cancellable piece of work, kept in its coroutine's context under the job key. */
public interface Job extends Element {
    boolean isActive();

    CancellationException getCancellationException();

    void cancel(CancellationException cause);

    @Override
    default CoroutineContext.Key getKey() {
        return ContextKey.JOB;
    }
}
