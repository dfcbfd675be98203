package unnamed;

/**
 * Continuation that walks the children of a finishing job one at a time. Each instance waits on
 * one child, then passes the walk on to the next.
 */
public final class ResumeChain extends ContinuationBase {
    public final JobCore parent;
    public final FinishingState state;
    public final ChildNode child;
    public final Object update;

    public ResumeChain(JobCore parent, FinishingState state, ChildNode child, Object update) {
        this.parent = parent;
        this.state = state;
        this.child = child;
        this.update = update;
    }

    @Override
    public final Object invoke(Object obj) {
        resumeWith((Throwable) obj);
        return VoidResult.INSTANCE;
    }

    @Override
    public final void resumeWith(Throwable th) {
        ChildNode next = JobCore.nextChild(this.child);
        JobCore parent = this.parent;
        FinishingState state = this.state;
        Object update = this.update;
        // Hand off to the next child that takes a handler; finish only when none is left.
        if (next != null) {
            do {
                // Any handle other than NonDisposableHandle ends this call. The new ResumeChain attached to
                // that child carries the walk on from there.
                if (CollectionsBase.attachHandler(next.childJob, new ResumeChain(parent, state, next, update), 1) != NonDisposableHandle.INSTANCE) {
                    return;
                }
                next = JobCore.nextChild(next);
            } while (next != null);
        }
        // Reached only when no remaining child took a handler, so the state is finalized exactly
        // once, at the end of the chain.
        parent.afterCompletion(parent.finalizeState(state, update));
    }
}
