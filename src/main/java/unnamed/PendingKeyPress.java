package unnamed;

import android.graphics.RectF;

/** One tap on a letter key: the character, the key's bounds and the corrected touch point. */
public final class PendingKeyPress {
    public final char key;
    public final RectF bounds;
    public final float x;
    public final float y;

    public PendingKeyPress(char key, RectF bounds, float x, float y) {
        this.key = key;
        this.bounds = bounds;
        this.x = x;
        this.y = y;
    }
}
