package unnamed;

import android.view.View;
import android.view.WindowInsets;

/** Measures the keyboard view again when window insets arrive, so its bottom space follows them. */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final KeyboardView view;

    public InsetsListener(KeyboardView view) {
        this.view = view;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        view.requestLayout();
        return insets;
    }
}
