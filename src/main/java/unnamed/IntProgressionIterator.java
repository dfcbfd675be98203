/*
 * Yields an arithmetic progression of ints from first to last by step, boxing values for Iterator
 * and refusing remove. It ends after returning the value equal to last, so last must be reachable
 * in whole steps: first 1, last 7, step 3 yields 1, 4, 7.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntProgressionIterator implements IndexIterator, KMappedMarker {
    public final int step;
    public final int last;
    public boolean hasNext;
    public int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean ascending = step <= 0 ? first >= last : first <= last;
        this.hasNext = ascending;
        // An empty range parks next at last, so nextInt throws.
        this.next = ascending ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public final Object next() {
        return Integer.valueOf(nextInt());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException(
                "Operation is not supported for read-only collection");
    }

    public final int nextInt() {
        int i = this.next;
        if (i == this.last) {
            if (this.hasNext) {
                this.hasNext = false;
                return i;
            }
            throw new NoSuchElementException();
        }
        this.next = this.step + i;
        return i;
    }
}
