/*
 * Each method either forwards straight to CollectionsKt or aliases another method here: skip and
 * sliceFrom call drop, plusAll calls plus, sizeOrDefault and sizeHint call
 * collectionSizeOrDefault, and join calls joinToString. asList returns its argument unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin's collection functions in the shapes compiled code calls them, with default arguments
 * dropped. ListUtil, CollectionUtils, Iterables and the other collection-helper names extend it.
 */
public abstract class ListUtils {
    public static <T> List<T> toList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static <T> Set<T> toSet(Iterable<? extends T> items) {
        return CollectionsKt.toSet(items);
    }

    public static <T> ArrayList<T> copyToList(Collection<? extends T> items) {
        // A new mutable ArrayList, so later changes to the copy or the source do not reach the
        // other.
        return new ArrayList<T>(items);
    }

    public static List asList(List items) {
        return items;
    }

    public static <T> List<T> take(Iterable<? extends T> items, int n) {
        // Kotlin's take and drop throw IllegalArgumentException for a negative n.
        return CollectionsKt.take(items, n);
    }

    public static <T> List<T> drop(Iterable<? extends T> items, int n) {
        return CollectionsKt.drop(items, n);
    }

    public static <T> List<T> skip(Iterable<? extends T> items, int n) {
        return drop(items, n);
    }

    public static <T> List<T> sliceFrom(List<? extends T> items, int from) {
        return drop(items, from);
    }

    public static <T> List<T> sortedWith(Iterable<? extends T> items, Comparator<? super T> order) {
        return CollectionsKt.sortedWith(items, order);
    }

    public static <T> T first(List<? extends T> items) {
        // first and last throw NoSuchElementException on an empty list.
        return CollectionsKt.first(items);
    }

    public static <T> T last(List<? extends T> items) {
        return CollectionsKt.last(items);
    }

    public static <T> ArrayList<T> plus(Collection<? extends T> items, Iterable<? extends T> more) {
        // items are copied before more is appended in iteration order, so items itself is left
        // unchanged; [1, 2] plus [3] gives a new [1, 2, 3].
        ArrayList<T> result = new ArrayList<T>(items);
        CollectionsKt.addAll(result, more);
        return result;
    }

    public static <T> ArrayList<T> plusAll(Collection<? extends T> items, Iterable<? extends T> more) {
        return plus(items, more);
    }

    public static <T> List<T> plusElement(Collection<? extends T> items, T element) {
        return CollectionsKt.plus(items, element);
    }

    /** The size of a collection, or 10 for any other iterable, as a capacity hint. */
    public static int collectionSizeOrDefault(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int sizeOrDefault(Iterable items) {
        return collectionSizeOrDefault(items);
    }

    public static int sizeHint(Iterable items) {
        return collectionSizeOrDefault(items);
    }

    /**
     * Kotlin's joinToString with its default-argument mask: bits 0, 1 and 2 leave the separator
     * (", "), prefix and postfix ("") at their defaults, bit 5 the transform. The transform is a
     * Mapper or a Kotlin Function1.
     */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Object transform, int mask) {
        StringBuilder out = new StringBuilder((mask & 2) != 0 ? "" : prefix);
        // Example: items [a, b], mask 7 and no transform give an empty start, then a, then ", "
        // and b, so the result is "a, b".
        int count = 0;
        for (Object item : items) {
            // count++ > 0 is false only for the first item, so separators go between items and
            // never before the first or after the last.
            if (count++ > 0) {
                out.append((mask & 1) != 0 ? ", " : separator);
            }
            // A null transform also appends the item as it is; append(Object) writes "null" for a
            // null item.
            if ((mask & 32) != 0 || transform == null) {
                out.append(item);
            } else {
                // A transform that is neither a Mapper nor a Function1 throws ClassCastException
                // here, on the first item.
                out.append(transform instanceof Mapper ? ((Mapper) transform).map(item)
                        : ((kotlin.jvm.functions.Function1) transform).invoke(item));
            }
        }
        // With mask bit 2 clear, postfix is appended as given.
        return out.append((mask & 4) != 0 ? "" : postfix).toString();
    }

    public static String join(Iterable items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Object transform, int mask) {
        return joinToString(items, separator, prefix, postfix, transform, mask);
    }
}
