/*
 * Computes a value once per instance and publishes it with a compare-and-set on a field that
 * starts at the UNINITIALIZED sentinel. Every caller of resolve returns whichever value was stored
 * first, and onResolved is invoked on each call, including calls that find the value already set.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class LazyValue {
    public static final AtomicReferenceFieldUpdater consensusUpdater = AtomicReferenceFieldUpdater.newUpdater(LazyValue.class, Object.class, "_consensus");
    private volatile Object _consensus = AppUtils.UNINITIALIZED;

    public abstract Symbol createValue(Object obj);

    public abstract void onResolved(Object obj, Object value);

    public final Object resolve(Object obj) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = consensusUpdater;
        Object value = atomicReferenceFieldUpdater.get(this);
        Symbol symbol = AppUtils.UNINITIALIZED;
        if (value == symbol) {
            // Several threads may run createValue at once; only the first compare-and-set stores
            // its result, and the others discard theirs and adopt the stored value.
            Object created = createValue(obj);
            value = atomicReferenceFieldUpdater.get(this);
            if (value == symbol) {
                do {
                    if (atomicReferenceFieldUpdater.compareAndSet(this, symbol, created)) {
                        value = created;
                        break;
                    } else {
                        // The loop retries only while the field still reads as the sentinel; once
                        // another thread has stored a value, that value is used.
                        value = atomicReferenceFieldUpdater.get(this);
                    }
                } while (value == symbol);
            }
        }
        onResolved(obj, value);
        return value;
    }

    public final String toString() {
        return getClass().getSimpleName() + "@" + AppUtils.identityHex(this);
    }
}
