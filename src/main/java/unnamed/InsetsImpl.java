package unnamed;

import android.view.WindowInsets;

/** The insets implementation from API 29 on. */
public class InsetsImpl extends DisplayCutoutInsets {
    public InsetsImpl(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }
}
