/*
 * Wraps a platform WindowInsets in a delegate chosen once, by SDK level, when the object is built:
 * one class for API 30 and up, one for 28 and 29, and one for anything older. Both equality and
 * hash code come entirely from that delegate.
 */
package unnamed;

import android.os.Build;
import android.view.WindowInsets;

import java.util.Objects;

/** A window's insets, read through the implementation for the device's SDK level. */
public final class WindowInsetsCompat {
    public final WindowInsetsDelegate impl;

    private WindowInsetsCompat(WindowInsets insets) {
        int sdk = Build.VERSION.SDK_INT;
        // Levels are tested from the highest down. For example, SDK 29 fails the 30 test, passes
        // the 28 test and gets DisplayCutoutInsets.
        this.impl = sdk >= 30 ? new VisibilityInsets(this, insets)
                : sdk >= 28 ? new DisplayCutoutInsets(this, insets) : new ConsumedInsets(this, insets);
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets) {
        // Null insets throw here, before any delegate is built.
        return new WindowInsetsCompat(Objects.requireNonNull(insets));
    }

    @Override
    public final boolean equals(Object other) {
        return this == other || other instanceof WindowInsetsCompat
                && Objects.equals(this.impl, ((WindowInsetsCompat) other).impl);
    }

    @Override
    public final int hashCode() {
        return this.impl.hashCode();
    }
}
