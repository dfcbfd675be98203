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
    public RectGroup rectGroup;
    public boolean started;
    public boolean locked;
    public boolean finished;
    /**
     * The constructor leaves this null, as it does rectGroup.
     */
    public ArrayList visitedKeys;
    public final int pointerId;
    public Key currentKey;
    public RectF currentBounds;
    public final float startX;
    public final float startY;
    public final Key startKey;
    public float lastX;
    public float lastY;
    public float prevX;
    public float prevY;
    public float anchorX;
    public float anchorY;
    public float extremeX;

    public SwipeState(int pointerId, Key startKey, RectF startBounds, float startX, float startY) {
        this.pointerId = pointerId;
        this.currentKey = startKey;
        this.currentBounds = startBounds;
        this.startX = startX;
        this.startY = startY;
        this.startKey = startKey;
        this.lastX = startX;
        this.lastY = startY;
        this.prevX = startX;
        this.prevY = startY;
        this.anchorX = startX;
        this.anchorY = startY;
        this.extremeX = startX;
    }
}
