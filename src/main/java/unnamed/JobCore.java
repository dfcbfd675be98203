package unnamed;

/** The state of a job: null while it runs, then its final state. */
public class JobCore {
    public volatile Object state;

    public static ChildNode nextChild(ChildNode node) {
        return node.next;
    }

    public Object getState() {
        return this.state;
    }

    /**
     * Stores the final state. A job that finishes with a root cause ends exceptionally even when
     * the update is a normal result.
     */
    public Object finalizeState(FinishingState finishing, Object update) {
        Object finalState = update;
        if (!(update instanceof ExceptionResult) && finishing.rootCause != null) {
            finalState = new ExceptionResult(finishing.rootCause, false);
        }
        this.state = finalState;
        return finalState;
    }

    /** Runs once the final state is stored. */
    public void afterCompletion(Object state) {
    }
}
