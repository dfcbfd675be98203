/*
 * Collection view of a MapCollection's keys that supports reading and removing. Queries and
 * removals go straight to the map's ArrayStore held in data. Entries are read by position through
 * colGetEntry with selector 1, the same selector that iterator and toArray pass on. Adding always
 * throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public final class MapKeySet implements Collection {
    public final MapCollection map;

    public MapKeySet(final MapCollection map) {
        this.map = map;
    }

    @Override
    public final boolean add(final Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(final Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        final MapCollection m = map;
        ((ArrayStore) m.data).clear();
    }

    @Override
    public final boolean contains(final Object element) {
        return ((ArrayStore) map.data).indexOf(element) >= 0;
    }

    @Override
    public final boolean containsAll(final Collection collection) {
        final Iterator iterator = collection.iterator();
        // Stops at the first element not found, and an empty argument yields true.
        while (true) {
            if (!iterator.hasNext())
                return true;
            if (!contains(iterator.next()))
                return false;
        }
    }

    @Override
    public final boolean isEmpty() {
        return ((ArrayStore) map.data).size == 0;
    }

    @Override
    public final Iterator iterator() {
        return new MapIterator(map, 1);
    }

    @Override
    public final boolean remove(final Object element) {
        final MapCollection m = map;
        final int index = ((ArrayStore) m.data).indexOf(element);
        if (index < 0)
            return false;

        m.removeAt(index);
        return true;
    }

    @Override
    public final boolean removeAll(final Collection collection) {
        boolean modified = false;

        final MapCollection m = map;
        var i = 0;
        var index = ((ArrayStore) m.data).size;
        while (i < index) {
            final Object e = m.colGetEntry(i, 1);
            if (collection.contains(e)) {
                m.removeAt(i);
                // After a removal the bound drops by one and i is stepped back, so slot i is read
                // again: with 3 entries and a match at 0, i goes to -1 then 0 and the bound to 2.
                index--;
                i--;
                modified = true;
            }

            i++;
        }

        return modified;
    }

    @Override
    public final boolean retainAll(final Collection collection) {
        boolean modified = false;

        final MapCollection m = map;
        var i = 0;
        var index = ((ArrayStore) m.data).size;
        while (i < index) {
            final Object e = m.colGetEntry(i, 1);
            if (!collection.contains(e)) {
                // Uses the same step-back scheme as removeAll, but removes the entries the
                // argument does not contain, so an empty argument removes every entry.
                m.removeAt(i);
                index--;
                i--;
                modified = true;
            }

            i++;
        }

        return modified;
    }

    @Override
    public final int size() {
        return ((ArrayStore) map.data).size;
    }

    @Override
    public final Object[] toArray() {
        final MapCollection m = map;
        // Sized from the store at call time and filled slot by slot through the same positional
        // read the loops use.
        final Object[] result = new Object[((ArrayStore) m.data).size];
        var i = 0;
        while (true) {
            if (i >= result.length)
                return result;
            result[i] = m.colGetEntry(i, 1);
            i++;
        }
    }

    @Override
    public final Object[] toArray(final Object[] array) {
        // Filling the caller's array, and any resizing of it, is left to colGetArray.
        return map.colGetArray(array, 1);
    }
}
