/*
 * A mutable record of one pointer's swipe gesture. It fixes the pointer id, start key and start
 * point, and tracks the current key, its bounds and several recent coordinates. The constructor
 * seeds the last, previous, anchor and extreme positions at the start point, so early movement is
 * measured from where the touch began.
 */
package unnamed;

import android.graphics.RectF;

import java.util.ArrayList;

public final class SwipeState {
    public RectGroup anchor;
    public boolean consumed;
    public boolean skimming;
    public boolean deleteSwiping;
    /**
     * The constructor leaves this null, as it does anchor.
     */
    public ArrayList history;
    public final int pointerId;
    public Key source;
    public RectF bounds;
    public final float downX;
    public final float downY;
    public final Key origin;
    public float lastX;
    public float lastY;
    public float correctedX;
    public float correctedY;
    public float skimX;
    public float skimY;
    public float deleteX;

    public SwipeState(int pointerId, Key startKey, RectF startBounds, float startX, float startY) {
        this.pointerId = pointerId;
        this.source = startKey;
        this.bounds = startBounds;
        this.downX = startX;
        this.downY = startY;
        this.origin = startKey;
        this.lastX = startX;
        this.lastY = startY;
        this.correctedX = startX;
        this.correctedY = startY;
        this.skimX = startX;
        this.skimY = startY;
        this.deleteX = startX;
    }
}
