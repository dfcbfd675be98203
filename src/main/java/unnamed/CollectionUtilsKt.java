/*
 * Small list helpers that build fixed-size or shared read-only lists and index ranges.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class CollectionUtilsKt extends AppUtils {

    /**
     * An empty collection gives the range 0 to -1.
     */
    public static IntRange indices(Collection collection) {
        return new IntRange(0, collection.size() - 1, 1);
    }

    /**
     * Arrays.asList is a fixed-size view backed by the caller's array, so later writes to the
     * array show in the list; no arguments returns the shared EmptyList.
     */
    public static <T> List<T> listOfArray(T... elements) {
        if (elements.length > 0) {
            List asList = Arrays.asList(elements);
            asList.getClass();
            return asList;
        }
        return EmptyList.INSTANCE;
    }

    public static <T> List<T> listOf(T... elements) {
        return listOfArray(elements);
    }

    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }

    /**
     * Sizes 0 and 1 get a shared empty list or a single-element list; larger lists are returned
     * unchanged.
     */
    public static final List optimizeReadOnlyList(List list) {
        int size = list.size();
        return size != 0 ? size != 1 ? list : AppUtils.listOf(list.get(0)) : EmptyList.INSTANCE;
    }
}
