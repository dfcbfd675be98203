package unnamed;

import android.view.View;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

/** Stand-in for the Flutter embedding's host of the panel: its view and its renderer once attached. */
public class Engine {
    public View view;
    public FlutterRenderer renderer;
}
