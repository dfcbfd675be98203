package unnamed;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

/** Stand-in for the Flutter embedding's view that shows the panel, with its renderer once attached. */
public class AndroidView {
    public FlutterRenderer renderer;
}
