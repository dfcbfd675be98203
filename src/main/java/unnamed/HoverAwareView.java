/*
 * A surface view that offers hover events to an accessibility bridge first. If the bridge handles
 * an event, it stops there; otherwise the base view processes it.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

import io.flutter.view.AccessibilityBridge;

public final class HoverAwareView extends BaseSurfaceView {

    public HoverHelper hoverHelper;

    public HoverAwareView(Context context, int offsetY, int staircaseStride, int staircaseRowHeight) {
        super(context, offsetY, staircaseStride, staircaseRowHeight);
    }

    @Override
    public final boolean onHoverEvent(MotionEvent motionEvent) {
        HoverHelper hoverHelper = this.hoverHelper;
        if (hoverHelper != null) {
            AccessibilityBridge bridge = hoverHelper.accessibility;
            // A missing helper or bridge counts as not handled, so hover falls through to the base
            // view.
            if (bridge != null ? bridge.onAccessibilityHoverEvent(motionEvent, true) : false) {
                return true;
            }
        }
        return super.onHoverEvent(motionEvent);
    }
}
