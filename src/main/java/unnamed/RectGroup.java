/*
 * Bundles two lists and a RectF under fixed references, plus a mutable int pending that starts at
 * zero.
 */
package unnamed;

import android.graphics.RectF;

import java.util.ArrayList;

public final class RectGroup {
    public final ArrayList items;
    public final ArrayList labels;
    public final RectF bounds;
    public int pending;

    public RectGroup(ArrayList arrayList, ArrayList labelList, RectF rectF) {
        this.items = arrayList;
        this.labels = labelList;
        this.bounds = rectF;
    }
}
