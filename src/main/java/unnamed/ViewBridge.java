/*
 * Four methods: attach or detach an AccessibilityBridge, and look up or test ids.
 */
package unnamed;

import io.flutter.view.AccessibilityBridge;

public interface ViewBridge {
    void attachBridge(AccessibilityBridge bridge);

    ViewEntry getEntry(int id);

    void detachBridge();

    boolean contains(int id);
}
