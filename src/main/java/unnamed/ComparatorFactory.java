package unnamed;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

/**
 * Orders by one value, largest first. Kind 5 compares files by last change, 7 commits by date,
 * 8 map entries by value, 9 letter indices by how often the letter was typed, and every other
 * kind (0, 1, 3, 4, 6) Pairs by their second.
 */
public final class ComparatorFactory implements Comparator {
    public final int kind;

    public ComparatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 5:
                return Long.compare(((File) b).lastModified(), ((File) a).lastModified());
            case 7:
                return ((Commit) b).date.compareTo(((Commit) a).date);
            case 8:
                return ((Comparable) ((Map.Entry) b).getValue()).compareTo(((Map.Entry) a).getValue());
            case 9:
                return Integer.compare(KeyboardUtils.letterCounts[(Integer) b], KeyboardUtils.letterCounts[(Integer) a]);
            default:
                return ((Comparable) ((Pair) b).second).compareTo(((Pair) a).second);
        }
    }
}
