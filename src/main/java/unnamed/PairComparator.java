package unnamed;

import java.util.Comparator;

/** Orders pairs by their second value (lh.d), smallest first; kind is the id of its merged class (2). */
public final class PairComparator implements Comparator {
    public final int kind;

    public PairComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        return ((Comparable) ((lh) a).d).compareTo(((lh) b).d);
    }
}
