/*
 * Holds one long value; a static AtomicLong counter, starting at zero, is shared.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class UniqueId {

    public static final AtomicLong counter = new AtomicLong(0L);

    public final long value;

    public UniqueId(long value) {
        this.value = value;
    }
}
