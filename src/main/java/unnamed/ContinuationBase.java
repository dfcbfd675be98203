package unnamed;

/** A completion handler that resumes work with the cause its job ended with. */
public abstract class ContinuationBase implements CompletionHandler {
    public abstract void resumeWith(Throwable cause);
}
