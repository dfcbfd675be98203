/*
 * Iterator that is always exhausted: hasNext returns false, and next returns null instead of
 * throwing.
 */
package unnamed;

import java.util.Iterator;

public final class EmptyIterator extends CollectionsBase implements Iterator {

    @Override
    public final boolean hasNext() {
        return false;
    }

    @Override
    public final Object next() {
        return null;
    }
}
