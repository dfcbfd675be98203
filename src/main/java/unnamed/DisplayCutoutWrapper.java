/*
 * Wraps an Android DisplayCutout so that equality, hashing and text output all go to it, and two
 * wrappers are equal exactly when their cutouts are equal.
 */
package unnamed;

import android.view.DisplayCutout;

public final class DisplayCutoutWrapper {
  public final DisplayCutout cutout;

  public DisplayCutoutWrapper(DisplayCutout cutout) {
    this.cutout = cutout;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o == null) {
      return false;
    } else {
      Class otherClass = o.getClass();

      // An exact class check; since the class is final, it accepts the same objects that
      // instanceof would.
      if (DisplayCutoutWrapper.class == otherClass) {
        DisplayCutoutWrapper other = (DisplayCutoutWrapper)o;
        // cutout must be non-null here and in hashCode, or these calls throw NullPointerException.
        return this.cutout.equals(other.cutout);
      } else {
        return false;
      }
    }
  }

  @Override
  public final int hashCode() {
    return this.cutout.hashCode();
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("DisplayCutoutCompat{");
    builder.append(this.cutout);
    builder.append("}");
    String text = builder.toString();
    return text;
  }
}
