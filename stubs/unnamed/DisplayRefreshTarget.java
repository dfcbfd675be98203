package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

/**
 * Stand-in for the Flutter engine's vsync waiter: the display's frame period in nanoseconds, and
 * the JNI bridge the refresh rate goes to.
 */
public class DisplayRefreshTarget {
    public long refreshPeriodNanos;
    public FlutterJNI refreshRateReceiver;
}
