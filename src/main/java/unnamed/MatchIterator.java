package unnamed;

/** Iterates the regex matches that SafeRegex.findAll gives; SwitchIterator under another name. */
public final class MatchIterator extends SwitchIterator {
    public MatchIterator(SwitchIterable sequence) {
        super(sequence);
    }
}
