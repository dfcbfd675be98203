package unnamed;

import android.view.View;
import android.view.Window;

public final class WindowStyleHelper extends TypingProfile {
    public final Window window;

    public WindowStyleHelper(Window window) {
        this.window = window;
    }

    // Clears the translucent navigation flag, draws the system bar backgrounds and toggles the light navigation bar UI flag.
    @Override
    public final void setPressed(boolean enabled) {
        if (enabled) {
            // The light navigation bar flag only takes effect once translucent navigation is off
            // and system bar backgrounds are drawn.
            this.window.clearFlags(134217728);
            this.window.addFlags(Integer.MIN_VALUE);
            View decorView = this.window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
            return;
        }
        View decorView = this.window.getDecorView();
        // -17 is ~16, so only the light navigation bar bit is cleared; the window flags stay set.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & -17);
    }

    // Clears the translucent status flag, draws the system bar backgrounds and toggles the light status bar UI flag.
    @Override
    public final void setSelectedState(boolean enabled) {
        if (enabled) {
            this.window.clearFlags(67108864);
            this.window.addFlags(Integer.MIN_VALUE);
            View decorView = this.window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
            return;
        }
        View decorView = this.window.getDecorView();
        // -8193 is ~8192, so only the light status bar bit is cleared.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & -8193);
    }
}
