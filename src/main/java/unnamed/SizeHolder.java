/*
 * Gives subclasses an int, _size, that is updated atomically through the shared static
 * SIZE_UPDATER.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class SizeHolder {
    public static final AtomicIntegerFieldUpdater SIZE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(SizeHolder.class, "_size");
    private volatile int _size;
}
