/*
 * Adds plus(collection, element), which returns a list with the element appended, through
 * plusElement.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

/** ListUtils plus plus(collection, element). */
public abstract class ListUtil extends ListUtils {
    public static <T> List<T> plus(Collection<? extends T> items, T element) {
        return plusElement(items, element);
    }
}
