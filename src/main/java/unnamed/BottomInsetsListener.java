/*
 * Keeps the keyboard panel's bottom padding value equal to the navigation bar height, and lays the
 * panel out again when that height changes.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/// Keeps the panel's bottom inset in step with the navigation bar.
public final class BottomInsetsListener implements View.OnApplyWindowInsetsListener {
  public final KeyboardView owner;

  @Override
  public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
    view.getClass();
    insets.getClass();
    // API 30 and up reads the navigation bar insets by type; older versions use the system window
    // bottom inset.
    int bottom = Build.VERSION.SDK_INT >= 30 ? insets.getInsets(WindowInsets.Type.navigationBars()).bottom : insets.getSystemWindowInsetBottom();
    KeyboardView panel = this.owner;
    // A floating panel ignores the bar, and an unchanged height skips requestLayout, so repeated
    // inset passes don't cause repeated layouts.
    if (!panel.isFloating && bottom != panel.navBarHeight) {
      panel.navBarHeight = bottom;
      panel.requestLayout();
    }

    // The insets are returned unconsumed.
    return insets;
  }

  public BottomInsetsListener(KeyboardView owner) {
    this.owner = owner;
  }
}
