package unnamed;

/**
 * Something that can take, attach to, detach from and reset a renderer.
 */
public interface RendererHolder {
    void attachToRenderer();

    void detachFromRenderer();

    void setRenderer(io.flutter.embedding.engine.renderer.e renderer);

    void resetRenderer();

    io.flutter.embedding.engine.renderer.e getAttachedRenderer();
}
