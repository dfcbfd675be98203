package unnamed;

import java.util.Iterator;
import java.util.List;

/** ListUtils plus reversed and removeMatching. */
public abstract class CollectionUtils extends ListUtils {
    public static <T> List<T> reversed(List<? extends T> items) {
        return kotlin.collections.CollectionsKt.reversed(items);
    }

    /** Removes every element the predicate accepts; true when any was removed. */
    public static boolean removeMatching(List items, Mapper predicate) {
        boolean removed = false;
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            if ((Boolean) predicate.map(it.next())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }
}
