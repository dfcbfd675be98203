package unnamed;

import java.util.Iterator;

/**
 * A lazy view of another sequence: mode 2 maps each element through fn, and mode 1 keeps the
 * elements for which fn gives true.
 */
public class FilterSeq implements Traversable {
    public final Object source;
    public final Mapper fn;
    public final int mode;

    public FilterSeq(Object source, Mapper fn, int mode) {
        this.source = source;
        this.fn = fn;
        this.mode = mode;
    }

    @Override
    public final Iterator iterator() {
        return new SeqIterator(this);
    }
}
