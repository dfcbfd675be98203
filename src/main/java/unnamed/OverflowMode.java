package unnamed;

/** What a full buffer does with a new element: 0 drops the oldest, 1 drops the new one, 2 suspends. */
public final class OverflowMode {
    public final int kind;

    public OverflowMode(int kind) {
        this.kind = kind;
    }
}
