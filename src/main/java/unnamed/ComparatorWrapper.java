package unnamed;

import java.util.Comparator;

/**
 * Orders by base, and breaks ties between Pairs by their first: kind 1 puts emoji with shorter
 * names first, and kind 2 puts newer commits first.
 */
public final class ComparatorWrapper implements Comparator {
    public final int kind;
    public final Comparator base;

    public ComparatorWrapper(int kind, Comparator base) {
        this.kind = kind;
        this.base = base;
    }

    @Override
    public final int compare(Object a, Object b) {
        int result = base.compare(a, b);
        if (result != 0) {
            return result;
        }
        Object left = ((Pair) a).first;
        Object right = ((Pair) b).first;
        switch (kind) {
            case 1:
                return Integer.compare(((GifEntry) left).name.length(), ((GifEntry) right).name.length());
            default:
                return ((Commit) right).date.compareTo(((Commit) left).date);
        }
    }
}
