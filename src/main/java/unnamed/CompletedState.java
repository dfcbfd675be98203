package unnamed;

/** A cancellable continuation's state once resumed; resumeToken marks a resume that may be repeated. */
public final class CompletedState {
    public final Object result;
    public final Object resumeToken;

    public CompletedState(Object result, Object resumeToken) {
        this.result = result;
        this.resumeToken = resumeToken;
    }
}
