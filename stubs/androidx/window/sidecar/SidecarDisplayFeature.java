package androidx.window.sidecar;

import android.graphics.Rect;

/**
 * Stand-in for a display feature (a fold or hinge) as reported by the window sidecar that phone
 * makers ship on their devices. Type 1 is a fold, 2 a hinge.
 */
public class SidecarDisplayFeature {
    private final int type;
    private final Rect rect;

    public SidecarDisplayFeature(int type, Rect rect) {
        this.type = type;
        this.rect = rect;
    }

    public int getType() {
        return type;
    }

    public Rect getRect() {
        return rect;
    }
}
