package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * The SDK-level implementation behind a WindowInsetsCompat, over the platform's insets. This base
 * consumes nothing and reports no stable insets or cutout; the subclasses read the platform.
 */
public abstract class WindowInsetsDelegate {
    public final WindowInsetsCompat host;
    public final WindowInsets platformInsets;

    public WindowInsetsDelegate(WindowInsetsCompat host, WindowInsets platformInsets) {
        this.host = host;
        this.platformInsets = platformInsets;
    }

    public WindowInsetsCompat consumeStableInsets() {
        return this.host;
    }

    public WindowInsetsCompat consumeSystemWindowInsets() {
        return this.host;
    }

    public WindowInsetsCompat consumeDisplayCutout() {
        return this.host;
    }

    public Insets getStableInsets() {
        return Insets.NONE;
    }

    public void setStableInsets(Insets stableInsets) {
    }

    public boolean isConsumed() {
        return false;
    }

    public DisplayCutoutWrapper getDisplayCutout() {
        return null;
    }

    /** Applies these insets to the view's root; nothing to do below API 30. */
    public void applyTo(View view) {
    }

    public boolean isVisibleAt(int types) {
        return true;
    }
}
