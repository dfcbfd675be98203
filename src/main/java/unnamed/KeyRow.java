package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * A row of keys plus extraWidth of padding on each side.
 */
public final class KeyRow {
  public final List items;
  public final float extraWidth;

  public KeyRow(List items) {
    this.items = items;
    this.extraWidth = 0.0f;
  }

  public final float totalWidth() {
    double sum1 = 0.0;
    Iterator iterator2 = this.items.iterator();
    while (iterator2.hasNext()) {
      Key key4 = (Key)iterator2.next();
      float width5 = key4.width;
      sum1 = sum1 + (double)width5;
    }
    float rowExtra3 = this.extraWidth;
    // For example, key widths 1, 1 and 1.5 with extraWidth 0.5 total 4.5. Widths are summed as
    // stored.
    float total7 = rowExtra3 * 2.0f + (float)sum1;
    return total7;
  }

  public KeyRow(List keys, float extraWidth) {
    this.items = keys;
    this.extraWidth = extraWidth;
  }
}
