/*
 * Contract for setting, resetting, attaching to, detaching from and reading a FlutterRenderer.
 */
package unnamed;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public interface RendererHolder {
    void attachToRenderer();

    void detachFromRenderer();

    void setRenderer(FlutterRenderer renderer);

    void resetRenderer();

    FlutterRenderer getAttachedRenderer();
}
