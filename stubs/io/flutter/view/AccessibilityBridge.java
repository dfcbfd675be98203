package io.flutter.view;

import android.view.MotionEvent;

/**
 * Stand-in for the Flutter engine's accessibility bridge (io.flutter.view.AccessibilityBridge),
 * which maps the panel's semantics tree to Android accessibility. With no engine there is no
 * semantics tree, so no hover event lands on a node and none is handled.
 */
public class AccessibilityBridge {
    public boolean onAccessibilityHoverEvent(MotionEvent event, boolean ignorePlatformViews) {
        return false;
    }
}
