package unnamed;

import io.flutter.view.AccessibilityBridge;

/** Holds the accessibility bridge that hover events are offered to. */
public final class HoverHelper {
    public AccessibilityBridge accessibility;
}
