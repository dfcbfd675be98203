/*
 * Pairs display metrics with a serial number taken from a static counter that starts at
 * Integer.MIN_VALUE and rises by one per instance.
 */
package unnamed;

import android.util.DisplayMetrics;

public final class SerialMetrics {
    public static int nextSerial = Integer.MIN_VALUE;
    public final int serial;
    public final DisplayMetrics metrics;

    public SerialMetrics(DisplayMetrics displayMetrics) {
        this.metrics = displayMetrics;
        int i = nextSerial;
        nextSerial = i + 1;
        this.serial = i;
    }
}
