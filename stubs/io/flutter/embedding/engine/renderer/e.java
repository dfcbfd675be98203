package io.flutter.embedding.engine.renderer;

import io.flutter.embedding.engine.FlutterJNI;

/**
 * Stand-in for the Flutter engine's renderer under the short name a shrunk engine build gives it:
 * a is its JNI bridge and d whether the panel's UI is displayed.
 */
public class e {
    public final FlutterJNI a;
    public boolean d;

    public e(FlutterJNI a) {
        this.a = a;
    }
}
