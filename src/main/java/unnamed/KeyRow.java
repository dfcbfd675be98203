/*
 * Holds a row of Key objects plus an extra width added on both sides; the one-argument constructor
 * adds none.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class KeyRow {
  public final List items;
  public final float extraWidth;

  public KeyRow(List items) {
    this.items = items;
    this.extraWidth = 0.0f;
  }

  /**
   * Example: key widths 1, 1 and 2 with extraWidth 0.5 give 4 + 2 × 0.5 = 5.
   */
  public final float totalWidth() {
    double sum = 0.0;
    Iterator iterator = this.items.iterator();
    while (iterator.hasNext()) {
      Key key = (Key)iterator.next();
      sum = sum + (double)key.width;
    }
    float total = this.extraWidth * 2.0f + (float)sum;
    return total;
  }

  public KeyRow(List keys, float extraWidth) {
    this.items = keys;
    this.extraWidth = extraWidth;
  }
}
