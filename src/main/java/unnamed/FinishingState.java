package unnamed;

/** A job that is finishing: its children may still run, and rootCause is why it fails, if it does. */
public final class FinishingState {
    public Throwable rootCause;
}
