package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A cancellable continuation around a delegate. Mode 1 is used once, mode 2 may be claimed again
 * by the dispatched continuation that holds it. STATE is its state, DECISION_AND_INDEX whether it
 * suspended or resumed first.
 */
public final class ClaimableContinuation {
    public static final AtomicReferenceFieldUpdater STATE =
            AtomicReferenceFieldUpdater.newUpdater(ClaimableContinuation.class, Object.class, "state");
    public static final AtomicIntegerFieldUpdater DECISION_AND_INDEX =
            AtomicIntegerFieldUpdater.newUpdater(ClaimableContinuation.class, "decisionAndIndex");
    private volatile Object state = ActiveState.INSTANCE;
    private volatile int decisionAndIndex = 536870911;
    public final Continuation delegate;
    public final int mode;
    public Callback parentHandle;

    public ClaimableContinuation(Continuation delegate, int mode) {
        this.delegate = delegate;
        this.mode = mode;
    }

    /** Stops listening to the parent job. */
    public final void detachChild() {
        Callback handle = this.parentHandle;
        if (handle != null) {
            handle.onEvent();
        }
        this.parentHandle = NonDisposableHandle.INSTANCE;
    }
}
