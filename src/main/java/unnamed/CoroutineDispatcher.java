package unnamed;

/**
 * An interceptor that runs blocks itself. isCancellable says whether a block must be handed over
 * by dispatch; a dispatcher that says no runs it at once on the caller's thread.
 */
public abstract class CoroutineDispatcher implements ContinuationInterceptor {
    public boolean isCancellable() {
        return true;
    }

    @Override
    public boolean isDispatchNeeded() {
        return isCancellable();
    }

    @Override
    public void dispatch(CancelHandler context, Runnable block) {
        block.run();
    }
}
