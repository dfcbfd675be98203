package unnamed;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

/**
 * Stand-in for the Flutter embedding's surface view that the panel is drawn in: its renderer,
 * whether drawing is paused and whether its surface exists.
 */
public class SurfaceOwner {
    public FlutterRenderer renderer;
    public boolean paused;
    public boolean surfaceAvailable;

    /** Starts the renderer drawing into this view's surface. */
    public void connectSurfaceToRenderer() {
        renderer.rendering = true;
    }
}
