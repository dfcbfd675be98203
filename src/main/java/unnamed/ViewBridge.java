package unnamed;

/**
 * Looks up view entries by integer id and attaches or detaches the bridge.
 */
public interface ViewBridge {
    void attachBridge(io.flutter.view.b bridge);

    ViewEntry getEntry(int id);

    void detachBridge();

    boolean contains(int id);
}
