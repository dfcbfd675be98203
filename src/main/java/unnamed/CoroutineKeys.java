package unnamed;

/** The keys of a context's interceptor and job. */
public abstract class CoroutineKeys {
    public static final ContextKey keyInterceptor = new ContextKey(1);
    public static final ContextKey keyJob = ContextKey.JOB;
}
