package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A continuation bound to its context's interceptor, and the task that resumes it once dispatched.
 * result holds the value to resume with until the task takes it. CLAIM_STATE is the slot of the
 * cancellable continuation that reuses this one.
 */
public final class DispatchedContinuation extends ResumableTask implements Continuation {
    public static final AtomicReferenceFieldUpdater CLAIM_STATE =
            AtomicReferenceFieldUpdater.newUpdater(DispatchedContinuation.class, Object.class, "reusableContinuation");
    private volatile Object reusableContinuation;
    public final ContinuationInterceptor dispatcher;
    public final BaseContinuationImpl continuation;
    public Object result = KeyboardUtils.UNDEFINED;
    public int state;
    public Object countOrElement = 0;

    public DispatchedContinuation(ContinuationInterceptor dispatcher, BaseContinuationImpl continuation) {
        super(-1);
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    @Override
    public final CancelHandler getContext() {
        return this.continuation.context;
    }

    /** Hands the result to the dispatcher when it asks for it, else resumes in place. */
    @Override
    public final void resumeWith(Object result) {
        CancelHandler context = getContext();
        if (this.dispatcher.isDispatchNeeded()) {
            this.result = result;
            this.mode = 0;
            this.dispatcher.dispatch(context, this);
            return;
        }
        this.continuation.resumeWith(result);
    }

    @Override
    public final Continuation getDelegate() {
        return this;
    }

    @Override
    public final Object takeState() {
        Object state = this.result;
        this.result = KeyboardUtils.UNDEFINED;
        return state;
    }

    @Override
    public final void onCancelled(Object state, CancellationException cause) {
    }

    public final void cancelWith(Object state, CancellationException cause) {
        onCancelled(state, cause);
    }

    public final void handleException(Throwable exception, Throwable cause) {
        handleFatalException(exception, cause);
    }

    @Override
    public final String toString() {
        return "DispatchedContinuation[" + this.dispatcher + ", " + this.continuation + "]";
    }
}
