package unnamed;

/** A double that a called method can change for its caller. */
public final class DoubleRef {
    public double value;
}
