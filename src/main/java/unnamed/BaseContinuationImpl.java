package unnamed;

/** A continuation with its context, and the intercepted form of itself once it was built. */
public abstract class BaseContinuationImpl implements Continuation {
    public final CancelHandler context;
    public Continuation intercepted;

    public BaseContinuationImpl(CancelHandler context) {
        this.context = context;
    }

    @Override
    public CancelHandler getContext() {
        return this.context;
    }

    /** Drops the intercepted continuation once this one has been resumed through it. */
    public final void releaseIntercepted() {
        this.intercepted = null;
    }
}
