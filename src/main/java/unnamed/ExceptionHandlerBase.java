package unnamed;

import java.util.concurrent.CancellationException;

/**
 * A coroutine that is also its own job. Its context is the parent context plus itself; the hooks
 * below are for subclasses.
 */
public abstract class ExceptionHandlerBase extends JobCore implements Job {
    public final CancelHandler context;
    public boolean started;

    public ExceptionHandlerBase(CancelHandler parentContext, boolean active) {
        this.started = active;
        this.context = parentContext.plus(this);
    }

    @Override
    public boolean isActive() {
        return this.started && this.state == null;
    }

    public String getDebugName() {
        return getClass().getSimpleName();
    }

    /** Whether this coroutine handled an exception its job failed with. */
    public boolean handleException(Throwable exception) {
        return false;
    }

    /** Called when the coroutine ends with an exception. */
    public void handleException(Throwable exception, boolean handled) {
    }

    /** Called when the coroutine ends with a result. */
    public void onResult(Object result) {
    }

    public Object prepareResult(Object result) {
        return result;
    }

    @Override
    public void cancel(CancellationException cause) {
        cancelInternally(cause != null ? cause : new JobCancellationException(getDebugName() + " was cancelled", null, this));
    }

    public void cancelInternally(CancellationException cause) {
        notifyCancelled(cause);
    }

    /** An active job ends cancelled with the cause; a finished one keeps its state. */
    public final void notifyCancelled(CancellationException cause) {
        if (this.state == null) {
            this.state = new ExceptionResult(cause, false);
            afterCompletion(this.state);
        }
    }

    @Override
    public CancellationException getCancellationException() {
        Object state = this.state;
        if (state instanceof ExceptionResult) {
            Throwable exception = ((ExceptionResult) state).exception;
            if (exception instanceof CancellationException) {
                return (CancellationException) exception;
            }
            return new JobCancellationException(getDebugName() + " was cancelled", exception, this);
        }
        if (state == null) {
            throw new IllegalStateException("Job is still active: " + this);
        }
        return new JobCancellationException(getDebugName() + " has completed normally", null, this);
    }
}
