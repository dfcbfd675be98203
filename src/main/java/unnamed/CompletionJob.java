/*
 * Links a job's completion to a Channel. A normal result closes the channel with no cause, and an
 * exception or a cancellation closes it with that cause. One CompletionHandler can sit in the
 * channel's handler slot, which Channel.handlerUpdater moves by compareAndSet either from null to
 * the handler or from the INVOKING marker to INVOKED. In the INVOKING case the handler runs at
 * once. Exceptions that close does not take, and that were not already handled, go to the
 * coroutine exception handler of this job's context.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class CompletionJob extends ExceptionHandlerBase implements Job, Completion {
    public final Channel deferred;

    public CompletionJob(CancelHandler parent, Channel deferred) {
        super(parent, true);
        this.deferred = deferred;
    }

    @Override
    public final void handleException(Throwable exception, boolean handled) {
        if (!this.deferred.close(exception, false) && !handled) {
            TypingProfile.handleCoroutineException(this.context, exception);
        }
    }

    @Override
    public final void onResult(Object result) {
        this.deferred.close((Throwable)null, false);
    }

    public final void registerHandler(CompletionHandler handler) {
        Channel deferred = this.deferred;
        AtomicReferenceFieldUpdater updater = Channel.handlerUpdater;

        // A failed compareAndSet is retried only while the slot still reads null; any other value
        // ends this loop.
        do {
            if (updater.compareAndSet(deferred, null, handler)) {
                return;
            }
        } while(updater.get(deferred) == null);

        Object state;
        while (true) {
            state = updater.get(deferred);
            Symbol invoking = SegmentConstants.INVOKING;
            // Any value other than INVOKING ends the outer loop; if INVOKING is swapped out
            // between reads, the outer loop reads the slot again.
            if (state != invoking) {
                break;
            }
            Symbol invoked = SegmentConstants.INVOKED;
            do {
                if (updater.compareAndSet(deferred, invoking, invoked)) {
                    // Only the call whose compareAndSet wins runs the handler, and it gets the
                    // channel's state.
                    handler.invoke(deferred.getState());
                    return;
                }
            } while (updater.get(deferred) == invoking);
        }

        // The slot already holds INVOKED or another handler here; the clash is reported and the
        // slot is never overwritten.
        if (state == SegmentConstants.INVOKED) {
            Assertions.report("Another handler was already registered and successfully invoked");
            return;
        }
        Assertions.reportWithPrefix(state, "Another handler is already registered: ");
    }

    @Override
    public final Object prepareResult(final Object result) {
        return this.deferred.prepareResult(result);
    }

    @Override
    public final void cancel(CancellationException cause) {
        Object state = this.getState();
        // Nothing is cancelled once the state is an ExceptionResult or an active ChildHandle.
        if (state instanceof ExceptionResult ||
                state instanceof ChildHandle &&
                        ((ChildHandle)state).isActive()) {
            return;
        }

        if (cause == null) {
            cause = new JobCancellationException(this.getDebugName(), null, this);
        }

        this.cancelInternally(cause);
    }

    @Override
    public final void cancelInternally(CancellationException cause) {
        this.deferred.close(cause, true);
        this.notifyCancelled(cause);
    }
}
