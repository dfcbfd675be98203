/*
 * Answers visibility queries from the platform WindowInsets by converting the type mask with
 * InsetsType.toPlatform; applyTo leaves the view untouched.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class VisibilityInsets extends InsetsImpl {
    public static final int NONE;

    static {
        NONE = 0;
        WindowInsetsCompat.toWindowInsetsCompat(WindowInsets.CONSUMED);
    }

    public VisibilityInsets(WindowInsetsCompat wrapped, WindowInsets platformInsets) {
        super(wrapped, platformInsets);
    }

    @Override
    public final void applyTo(View view) {
    }

    @Override
    public boolean isVisibleAt(int types) {
        return this.platformInsets.isVisible(InsetsType.toPlatform(types));
    }
}
