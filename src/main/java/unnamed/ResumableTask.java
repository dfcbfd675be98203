/*
 * Resumes a suspended continuation as a dispatchable task. run installs the continuation's context
 * element and takes the state produced by the subclass. It then resumes with a failure when the
 * state is an ExceptionResult or when mode 1 or 2 finds the job inactive, and otherwise with the
 * processed result. The previous context is restored in finally, and anything thrown along the way
 * is wrapped in FatalCoroutineError and handed to the context's exception handling.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.CancellationException;

public abstract class ResumableTask extends TaskBase {
    /**
     * Modes 1 and 2 make run check the context's job for cancellation; any other value skips that
     * check.
     */
    public int mode;

    public ResumableTask(int mode) {
        super(0L, TaskDefaults.DEFAULT_CONTEXT);
        this.mode = mode;
    }

    public Throwable exceptionOf(Object obj) {
        // Any state that is not an ExceptionResult counts as success, so the result is null.
        ExceptionResult exceptionResult = obj instanceof ExceptionResult ? (ExceptionResult) obj : null;
        if (exceptionResult != null) {
            return exceptionResult.exception;
        }
        return null;
    }

    public abstract Continuation getDelegate();

    public abstract void onCancelled(Object obj, CancellationException cancellationException);

    public Object processResult(Object obj) {
        return obj;
    }

    public abstract Object takeState();

    /**
     * If both are null there is nothing to report. If both are set, secondary is added to th as
     * suppressed. If only secondary is set, it becomes the cause.
     */
    public final void handleFatalException(Throwable th, Throwable secondary) {
        if (th == null && secondary == null) {
            return;
        }
        if (th != null && secondary != null) {
            KeyboardUtils.addSuppressedSafely(th, secondary);
        }
        if (th == null) {
            th = secondary;
        }
        // requireNonNull cannot fail here, because one of the two values was non-null above.
        FatalCoroutineError fatalCoroutineError = new FatalCoroutineError("Fatal exception in coroutines machinery for " + this + ". Please read KDoc to 'handleFatalException' method and report this incident to maintainers", Objects.requireNonNull(th));
        TypingProfile.handleCoroutineException(getDelegate().getContext(), fatalCoroutineError);
    }

    @Override
    public final void run() {
        Object result = Unit.INSTANCE;
        TaskContext taskContext = this.taskContext;
        try {
            DispatchedContinuation resumeState = (DispatchedContinuation) getDelegate();
            BaseContinuationImpl baseContinuationImpl = resumeState.continuation;
            Object countOrElement = resumeState.countOrElement;
            CancelHandler cancelHandler = baseContinuationImpl.context;
            Object oldValue = Equality.updateContext(cancelHandler, countOrElement);
            if (oldValue != Equality.UNDEFINED) {
                Equality.resetContext(baseContinuationImpl, cancelHandler);
            }
            try {
                CancelHandler context = baseContinuationImpl.context;
                Object state = takeState();
                Throwable exceptionOf = exceptionOf(state);
                Job job = null;
                // The job is checked only when the state is a success, so an exception state
                // resumes with that exception even if the job is cancelled.
                if (exceptionOf == null) {
                    int i = this.mode;
                    if (i == 1 || i == 2) {
                        job = (Job) context.get(JobKey.KEY);
                    }
                }
                if (job != null && !job.isActive()) {
                    CancellationException cancellationException = job.getCancellationException();
                    // The subclass gets the state and cause before the continuation is resumed
                    // with the cancellation.
                    onCancelled(state, cancellationException);
                    baseContinuationImpl.resumeWith(new Failure(cancellationException));
                } else if (exceptionOf != null) {
                    baseContinuationImpl.resumeWith(new Failure(exceptionOf));
                } else {
                    baseContinuationImpl.resumeWith(processResult(state));
                }
            } finally {
                // Restores the previous context element even when resumeWith throws.
                Equality.restoreContext(cancelHandler, oldValue);
            }
        } catch (Throwable th) {
            // This step has its own try, so a second failure is kept and attached to the first one
            // in handleFatalException.
            try {
                taskContext.getClass();
            } catch (Throwable e) {
                result = new Failure(e);
            }
            handleFatalException(th, ResultUtils.getError(result));
            return;
        }
        try {
            taskContext.getClass();
        } catch (Throwable th) {
            result = new Failure(th);
        }
        // On the normal path only a failure from that step is reported; when getError gives null,
        // handleFatalException returns at once.
        handleFatalException(null, ResultUtils.getError(result));
    }
}
