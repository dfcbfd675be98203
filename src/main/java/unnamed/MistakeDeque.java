/*
 * Stores elements in an ArrayDeque open at both ends and mirrors its count in size and total: each
 * add, remove or clear changes items, then calls resized().
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * A double-ended queue (kotlin ArrayDeque). Its element count is size(), getSize() and the fields
 * size and total, which every change keeps up to date.
 */
public class MistakeDeque<E> extends AbstractCollection<E> {
    public final ArrayDeque<E> items = new ArrayDeque<E>();
    public int size;
    public int total;

    /**
     * Copies the count into both fields; size() returns the field, so changing items without this
     * call leaves a stale count.
     */
    public final void resized() {
        size = items.size();
        total = size;
    }

    public final void addFirst(E element) {
        items.addFirst(element);
        resized();
    }

    public final void addLast(E element) {
        items.addLast(element);
        resized();
    }

    @Override
    public final boolean add(E element) {
        addLast(element);
        return true;
    }

    public final E removeFirst() {
        // An empty deque throws NoSuchElementException here, before resized(), so the counts stay
        // as they were.
        E element = items.removeFirst();
        resized();
        return element;
    }

    public final E removeLast() {
        E element = items.removeLast();
        resized();
        return element;
    }

    @Override
    public final void clear() {
        items.clear();
        resized();
    }

    @Override
    public final Iterator<E> iterator() {
        return items.iterator();
    }

    @Override
    public final int size() {
        return size;
    }

    public final int getSize() {
        return size;
    }
}
