package unnamed;

import java.util.AbstractList;
import java.util.Iterator;

/** A read-only list whose size comes from getSize and whose iterator is a ReadOnlyIterator. */
public abstract class BaseList extends AbstractList {
    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }

    @Override
    public Iterator iterator() {
        return new ReadOnlyIterator(0, this);
    }
}
