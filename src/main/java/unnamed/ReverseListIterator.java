/*
 * Shows the source list in reverse by swapping each forward and backward call on a ListIterator
 * over it and mirroring its indices; changes throw.
 */
package unnamed;

import java.util.List;
import java.util.ListIterator;

/** A read-only ListIterator over a reversed MatchGroupList, walking its source List backwards. */
public final class ReverseListIterator implements ListIterator {
    public final MatchGroupList list;
    public final ListIterator delegate;

    public ReverseListIterator(MatchGroupList list, int index) {
        this.list = list;
        // With list.size() 5 and index 0 the delegate starts at position 5, so the first next()
        // returns source element 4.
        this.delegate = ((List) list.source).listIterator(list.size() - index);
    }

    @Override
    public final boolean hasNext() {
        return delegate.hasPrevious();
    }

    @Override
    public final Object next() {
        return delegate.previous();
    }

    @Override
    public final boolean hasPrevious() {
        return delegate.hasNext();
    }

    @Override
    public final Object previous() {
        return delegate.next();
    }

    @Override
    public final int nextIndex() {
        // Mirrors the delegate's position: at delegate position 5 of 5, previousIndex() is 4, so
        // nextIndex() is 0.
        return list.size() - 1 - delegate.previousIndex();
    }

    @Override
    public final int previousIndex() {
        // At delegate position 5 of 5, nextIndex() is 5, so previousIndex() is -1.
        return list.size() - 1 - delegate.nextIndex();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
