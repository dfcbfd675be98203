package unnamed;

/** Where a suspended computation goes on: resumeWith takes its result or a Failure. */
public interface Continuation {
    CancelHandler getContext();

    void resumeWith(Object result);
}
