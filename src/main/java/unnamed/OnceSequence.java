package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/** A sequence that can be iterated only once (kotlin constrainOnce); a second iterator() throws. */
public class OnceSequence implements Traversable {
    public final AtomicReference source;

    public OnceSequence(SwitchIterable source) {
        this.source = new AtomicReference(source);
    }

    @Override
    public final Iterator iterator() {
        Traversable sequence = (Traversable) source.getAndSet(null);
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return sequence.iterator();
    }
}
