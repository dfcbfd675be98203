package unnamed;

import android.graphics.RectF;

/**
 * Keeps the single-letter keys whose centres lie within 1.1 key widths and heights of the hit key's
 * centre (the hit key included), as candidates for the adaptive key lookup.
 */
public final class NeighborKeyFilter implements Mapper {
    public final Pair hit;
    public final float width;
    public final float height;

    public NeighborKeyFilter(Pair hit, float width, float height) {
        this.hit = hit;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object map(Object obj) {
        Pair entry = (Pair) obj;
        Key key = (Key) entry.first;
        RectF box = (RectF) entry.second;
        RectF hitBox = (RectF) hit.second;
        return key.type == KeyType.CHAR && key.text.length() == 1 && Character.isLetter(key.text.charAt(0))
                && Math.abs(box.centerX() - hitBox.centerX()) < width * 1.1F
                && Math.abs(box.centerY() - hitBox.centerY()) < height * 1.1F;
    }
}
