package unnamed;

import java.util.Comparator;

/** Orders pairs by their second value (Pair.second), smallest first; kind is the id of its merged class (2). */
public final class PairComparator implements Comparator {
    public final int kind;

    public PairComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        return ((Comparable) ((Pair) a).second).compareTo(((Pair) b).second);
    }
}
