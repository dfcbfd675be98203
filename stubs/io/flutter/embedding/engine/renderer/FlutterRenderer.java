package io.flutter.embedding.engine.renderer;

import io.flutter.embedding.engine.FlutterJNI;

/**
 * Stand-in for the Flutter engine's renderer (io.flutter.embedding.engine.renderer.FlutterRenderer),
 * which draws the panel into a surface through the native engine. This one only records whether it
 * is rendering and whether the panel's UI is displayed.
 */
public class FlutterRenderer {
    public final FlutterJNI flutterJNI;
    public boolean rendering;
    public boolean isDisplayingFlutterUi;

    public FlutterRenderer(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }

    public void stopRenderingToSurface() {
        rendering = false;
    }
}
