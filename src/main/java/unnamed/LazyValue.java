package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class LazyValue {
    public static final AtomicReferenceFieldUpdater consensusUpdater = AtomicReferenceFieldUpdater.newUpdater(LazyValue.class, Object.class, "_consensus");
    private volatile Object _consensus = AppUtils.UNINITIALIZED;

    public abstract Symbol createValue(Object obj);

    public abstract void onResolved(Object obj, Object obj2);

    /**
     * The first value published by compareAndSet wins. createValue may run on several threads at
     * once, and the losing results are discarded. onResolved runs on every call, always with the
     * agreed value.
     */
    public final Object resolve(Object obj) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = consensusUpdater;
        Object obj2 = atomicReferenceFieldUpdater.get(this);
        Symbol symbol = AppUtils.UNINITIALIZED;
        if (obj2 == symbol) {
            Object obj3 = createValue(obj);
            obj2 = atomicReferenceFieldUpdater.get(this);
            if (obj2 == symbol) {
                do {
                    if (atomicReferenceFieldUpdater.compareAndSet(this, symbol, obj3)) {
                        obj2 = obj3;
                        break;
                    } else {
                        obj2 = atomicReferenceFieldUpdater.get(this);
                    }
                } while (obj2 == symbol);
            }
        }
        onResolved(obj, obj2);
        return obj2;
    }

    public final String toString() {
        return getClass().getSimpleName() + "@" + AppUtils.identityHex(this);
    }
}
