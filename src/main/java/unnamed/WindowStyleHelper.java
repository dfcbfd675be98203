package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class WindowStyleHelper extends TypingProfile {
    public final Window window;

    public WindowStyleHelper(Window window) {
        this.window = window;
    }

    // Clears the translucent navigation flag, draws the system bar backgrounds and toggles the light navigation bar UI flag.
    @Override
    public final void setAppearanceLightNavigationBars(boolean enabled) {
        if (enabled) {
            // The light navigation bar flag only takes effect once translucent navigation is off
            // and system bar backgrounds are drawn.
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = this.window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            return;
        }
        View decorView = this.window.getDecorView();
        // Only the light navigation bar bit is cleared; the window flags stay set.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    // Clears the translucent status flag, draws the system bar backgrounds and toggles the light status bar UI flag.
    @Override
    public final void setAppearanceLightStatusBars(boolean enabled) {
        if (enabled) {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = this.window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return;
        }
        View decorView = this.window.getDecorView();
        // Only the light status bar bit is cleared.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
