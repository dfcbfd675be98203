package unnamed;

import java.util.AbstractList;
import java.util.Arrays;

/**
 * A list filled by add and then frozen read-only (kotlin ListBuilder); length is its size, and
 * EMPTY is the shared frozen empty one.
 */
public final class GrowableList extends AbstractList {
    public static final GrowableList EMPTY = new GrowableList(0);
    public Object[] array;
    public int length;
    public boolean frozen;

    static {
        EMPTY.frozen = true;
    }

    public GrowableList(int capacity) {
        this.array = new Object[capacity];
    }

    public final void checkMutable() {
        if (frozen) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean add(Object element) {
        checkMutable();
        if (length == array.length) {
            array = Arrays.copyOf(array, length * 2 + 1);
        }
        array[length++] = element;
        modCount++;
        return true;
    }

    @Override
    public final Object get(int index) {
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + length);
        }
        return array[index];
    }

    @Override
    public final int size() {
        return length;
    }
}
