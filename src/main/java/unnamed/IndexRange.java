package unnamed;

/** An IntRange of indices, as until(from, to) gives it: new IndexRange(from, to - 1, 1). */
public final class IndexRange extends IntRange {
    public IndexRange(int first, int last, int step) {
        super(first, last, step);
    }
}
