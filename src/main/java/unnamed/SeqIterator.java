package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates a FilterSeq, mapping or filtering its source one element at a time. */
public class SeqIterator implements Iterator {
    public final FilterSeq sequence;
    public final Iterator source;
    /** For filtering: -1 the next element is not looked for yet, 0 there is none, 1 it is nextItem. */
    public int nextState = -1;
    public Object nextItem;

    public SeqIterator(FilterSeq sequence) {
        this.sequence = sequence;
        this.source = ((Traversable) sequence.source).iterator();
    }

    public final void calcNext() {
        while (source.hasNext()) {
            Object item = source.next();
            if (((Boolean) sequence.fn.map(item)).booleanValue()) {
                nextItem = item;
                nextState = 1;
                return;
            }
        }
        nextState = 0;
    }

    @Override
    public final boolean hasNext() {
        if (sequence.mode == 2) {
            return source.hasNext();
        }
        if (nextState == -1) {
            calcNext();
        }
        return nextState == 1;
    }

    @Override
    public final Object next() {
        if (sequence.mode == 2) {
            return sequence.fn.map(source.next());
        }
        if (nextState == -1) {
            calcNext();
        }
        if (nextState == 0) {
            throw new NoSuchElementException();
        }
        Object result = nextItem;
        nextItem = null;
        nextState = -1;
        return result;
    }
}
