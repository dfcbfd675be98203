/*
 * Produces an iterator from source according to kind. Kind 0 treats source as an Iterable, kinds 1
 * and 2 wrap this object in a dedicated iterator, and any other kind returns source itself as the
 * iterator.
 */
package unnamed;

import java.util.Iterator;

public class SwitchIterable implements Traversable {
    public final int kind;
    public final Object source;

    public SwitchIterable(DictionaryTask mres) {
        this.kind = 1;
        NextMatchFunction nextMatch = NextMatchFunction.NEXT_MATCH;
        this.source = mres;
    }

    @Override // unnamed.Traversable
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return ((Iterable) this.source).iterator();
            case 1:
                return new SwitchIterator(this);
            case 2:
                return new WrappedIterator(this);
            default:
                // The same iterator object is returned on every call, so its position is shared
                // between callers.
                return (Iterator) this.source;
        }
    }

    public SwitchIterable(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }
}
