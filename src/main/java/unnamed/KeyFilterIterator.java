package unnamed;

/** SeqIterator under another name. */
public final class KeyFilterIterator extends SeqIterator {
    public KeyFilterIterator(FilterSeq sequence) {
        super(sequence);
    }
}
