package unnamed;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

/** Short names for ListUtils' first, last, sortedWith, take and toSet. */
public abstract class j3 {
    public static Object M(List items) {
        return ListUtils.first(items);
    }

    public static Object O(List items) {
        return ListUtils.last(items);
    }

    public static List S(Iterable items, Comparator order) {
        return ListUtils.sortedWith(items, order);
    }

    public static List T(Iterable items, int n) {
        return ListUtils.take(items, n);
    }

    public static Set X(Iterable items) {
        return ListUtils.toSet(items);
    }
}
