package unnamed;

import kotlin.coroutines.CoroutineContext;

/** The key of a kind of coroutine context element. */
public final class ContextKey implements CoroutineContext.Key<CoroutineContext.Element> {
    public static final ContextKey JOB = new ContextKey(0);
    public static final ContextKey EXCEPTION_HANDLER = new ContextKey(2);

    public final int id;

    public ContextKey(int id) {
        this.id = id;
    }
}
