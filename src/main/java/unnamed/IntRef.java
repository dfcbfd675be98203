package unnamed;

/** An int position that a called method can advance for its caller. */
public final class IntRef {
    public int index;
}
