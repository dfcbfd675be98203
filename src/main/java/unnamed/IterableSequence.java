package unnamed;

/** SwitchIterable under another name; kind 0 iterates a List. */
public final class IterableSequence extends SwitchIterable {
    public IterableSequence(int kind, Object source) {
        super(kind, source);
    }
}
