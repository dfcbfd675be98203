package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates a kind 1 SwitchIterable: its source is the first regex match (or null for none), and
 * each following one comes from NEXT_MATCH, until that gives null (kotlin generateSequence).
 */
public class SwitchIterator implements Iterator {
    public final SwitchIterable sequence;
    public Object nextItem;
    /** -2 the first match is not taken yet, -1 the next is not computed yet, 0 none is left, 1 nextItem is next. */
    public int nextState = -2;

    public SwitchIterator(SwitchIterable sequence) {
        this.sequence = sequence;
    }

    public final void calcNext() {
        nextItem = nextState == -2 ? sequence.source : NextMatchFunction.NEXT_MATCH.map(nextItem);
        nextState = nextItem == null ? 0 : 1;
    }

    @Override
    public final boolean hasNext() {
        if (nextState < 0) {
            calcNext();
        }
        return nextState == 1;
    }

    @Override
    public final Object next() {
        if (nextState < 0) {
            calcNext();
        }
        if (nextState == 0) {
            throw new NoSuchElementException();
        }
        nextState = -1;
        return nextItem;
    }
}
