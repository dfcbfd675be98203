package unnamed;

import android.view.DisplayCutout;

/**
 * Equality and hash are delegated to the wrapped cutout. cutout must be non-null, because equals
 * and hashCode dereference it.
 */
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
      Class otherClass2 = o.getClass();

      // This is an exact class comparison, so an instance of a subclass is never equal to this
      // one.
      if (DisplayCutoutWrapper.class == otherClass2) {
        DisplayCutoutWrapper other3 = (DisplayCutoutWrapper)o;
        return this.cutout.equals(other3.cutout);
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
    StringBuilder builder4 = new StringBuilder();
    builder4.append("DisplayCutoutCompat{");
    builder4.append(this.cutout);
    builder4.append("}");
    String text5 = builder4.toString();
    return text5;
  }
}
