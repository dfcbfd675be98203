/*
 * An Iterable that records each iterator it hands out in a weak-keyed map; equals, hashCode and
 * toString also create and register an iterator on each call.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.WeakHashMap;

public final class WeakIterable implements Iterable {
    public final WeakHashMap activeIterators = new WeakHashMap();

    public WeakIterable() {
        new HashMap();
    }

    public final boolean equals(Object that) {
        if (that == this) {
            return true;
        }
        if (!(that instanceof WeakIterable)) {
            return false;
        }
        WeakIterable other = (WeakIterable) that;
        iterator();
        other.iterator();
        return true;
    }

    public final int hashCode() {
        iterator();
        return 0;
    }

    /**
     * Keys are held weakly, so an iterator's entry disappears once nothing else references it.
     */
    public final Iterator iterator() {
        EmptyIterator iterator = new EmptyIterator();
        this.activeIterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        iterator();
        sb.append("]");
        return sb.toString();
    }

}
