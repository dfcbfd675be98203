/*
 * Wraps a platform WindowInsets, answering consumed state and stable insets from it and returning
 * new compat wrappers when insets are consumed.
 */
package unnamed;

import android.view.WindowInsets;

public class ConsumedInsets extends WindowInsetsDelegate {
    public Insets stableInsets;

    public ConsumedInsets(WindowInsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
        this.stableInsets = null;
    }

    @Override
    public WindowInsetsCompat consumeStableInsets() {
        // Wraps the platform's consumed copy; this object keeps its own insets.
        return WindowInsetsCompat.toWindowInsetsCompat(this.platformInsets.consumeStableInsets());
    }

    @Override
    public WindowInsetsCompat consumeSystemWindowInsets() {
        return WindowInsetsCompat.toWindowInsetsCompat(this.platformInsets.consumeSystemWindowInsets());
    }

    @Override
    public final Insets getStableInsets() {
        // Built lazily from the four platform stable-inset getters on first call and then cached;
        // a value given to setStableInsets replaces the cache, so later calls return that value
        // instead.
        if (this.stableInsets == null) {
            this.stableInsets = Insets.of(this.platformInsets.getStableInsetLeft(), this.platformInsets.getStableInsetTop(), this.platformInsets.getStableInsetRight(), this.platformInsets.getStableInsetBottom());
        }
        return this.stableInsets;
    }

    @Override
    public boolean isConsumed() {
        return this.platformInsets.isConsumed();
    }

    @Override
    public void setStableInsets(Insets stableInsets) {
        this.stableInsets = stableInsets;
    }
}
