package unnamed;

/** OnceSequence under another name. */
public final class Sequence extends OnceSequence {
    public Sequence(SwitchIterable source) {
        super(source);
    }
}
