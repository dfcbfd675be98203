package unnamed;

/** SeqIterator under another name. */
public final class FilterSeqIterator extends SeqIterator {
    public FilterSeqIterator(FilterSeq sequence) {
        super(sequence);
    }
}
