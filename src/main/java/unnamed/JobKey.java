package unnamed;

/** The key of a context's job. */
public abstract class JobKey {
    public static final ContextKey KEY = ContextKey.JOB;
}
