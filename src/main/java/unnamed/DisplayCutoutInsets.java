/*
 * Adapts platform WindowInsets for the display cutout: consuming the cutout rewraps the platform's
 * consumed insets as a new compat object, and the cutout itself is wrapped only when the platform
 * reports one.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

public class DisplayCutoutInsets extends ConsumedInsets {

  public DisplayCutoutInsets(WindowInsetsCompat source, WindowInsets insets) {
    super(source, insets);
  }

  @Override
  public WindowInsetsCompat consumeDisplayCutout() {
    return WindowInsetsCompat.toWindowInsetsCompat(platformInsets.consumeDisplayCutout());
  }

  @Override
  public DisplayCutoutWrapper getDisplayCutout() {
    DisplayCutout displayCutout = platformInsets.getDisplayCutout();
    // A window with no cutout yields null rather than an empty wrapper.
    if (displayCutout == null) {
      return null;
    }

    return new DisplayCutoutWrapper(displayCutout);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof DisplayCutoutInsets)) {
      return false;
    }
    DisplayCutoutInsets that = (DisplayCutoutInsets) o;
    return Objects.equals(platformInsets, that.platformInsets) && Objects.equals(stableInsets, that.stableInsets);
  }

  @Override
  public int hashCode() {
    // Hashing only platformInsets stays consistent with equals, since two equal instances always
    // have equal platformInsets.
    return platformInsets.hashCode();
  }
}
