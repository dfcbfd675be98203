/*
 * Calls Window.setDecorFitsSystemWindows, which exists only from API 30, so callers must check the
 * SDK level before using it.
 */
package unnamed;

import android.view.Window;

/** Window calls added in API 30. */
public abstract class WindowApi30 {
    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
