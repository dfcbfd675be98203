/*
 * Iterates without removal over either a BaseList (kind 0) or an Object array (any other kind),
 * with index as the shared cursor, starting at zero.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ReadOnlyIterator implements Iterator, KMappedMarker {

    public final int kind;

    public final Object source;

    public int index;

    public ReadOnlyIterator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        int kind = this.kind;
        Object obj = this.source;
        switch (kind) {
            case 0:
                // Size is read again on each call, so changes to the list's size show up.
                return this.index < ((BaseList) obj).getSize();
            default:
                return this.index < ((Object[]) obj).length;
        }
    }

    @Override
    public final Object next() {
        int kind = this.kind;
        Object obj = this.source;
        switch (kind) {
            case 0:
                // The list path checks before advancing, so index never passes the size.
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                int current = this.index;
                this.index = current + 1;
                return ((BaseList) obj).get(current);
            default:
                // The array path advances first and steps the index back on overrun: with length
                // 2, a third next moves index to 3, restores it to 2 and throws
                // NoSuchElementException.
                try {
                    int position = this.index;
                    this.index = position + 1;
                    return ((Object[]) obj)[position];
                } catch (ArrayIndexOutOfBoundsException e) {
                    this.index--;
                    throw new NoSuchElementException(e.getMessage());
                }
        }
    }

    @Override
    public final void remove() {
        // Both kinds refuse removal.
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
