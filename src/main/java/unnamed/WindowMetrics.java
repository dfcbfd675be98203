/*
 * Value pairing a window's bounds rectangle with its insets, compared and hashed by both fields.
 */
package unnamed;

import android.graphics.Rect;

public final class WindowMetrics {
    public final Rect bounds;
    public final WindowInsetsCompat windowInsetsCompat;

    public WindowMetrics(Rect bounds, WindowInsetsCompat windowInsetsCompat) {
        this.bounds = bounds;
        this.windowInsetsCompat = windowInsetsCompat;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            Class otherClass = other != null ? other.getClass() : null;
            // Requires the exact WindowMetrics class, and a null other gives a null class and so
            // false.
            if (!WindowMetrics.class.equals(otherClass)) {
                return false;
            } else {
                WindowMetrics that = (WindowMetrics)other;
                if (!Equality.areEqual(this.bounds, that.bounds)) {
                    return false;
                } else {
                    return Equality.areEqual(this.windowInsetsCompat, that.windowInsetsCompat);
                }
            }
        }
    }

    @Override
    public final int hashCode() {
        int boundsHash = this.bounds.hashCode();
        // Combines the two field hashes as bounds*31 + insets; both fields are read directly, so
        // neither may be null here.
        return boundsHash * 31 + this.windowInsetsCompat.hashCode();
    }

    @Override
    public final String toString() {
        return "WindowMetrics( bounds=" + this.bounds + ", windowInsetsCompat=" + this.windowInsetsCompat + ')';
    }
}
