/*
 * Passes integer clamping, float clamping and single-element list creation straight through to
 * CollectionsBase.
 */
package unnamed;

import java.util.List;

/** Names for CollectionsBase's clamps and listOf(element). */
public abstract class ValueUtil {
    /**
     * The bounds are passed on unchanged, so what happens when min is greater than max is up to
     * CollectionsBase.
     */
    public static int clampInt(int value, int min, int max) {
        return CollectionsBase.clamp(value, min, max);
    }

    public static float clampFloat(float value, float min, float max) {
        return CollectionsBase.clamp(value, min, max);
    }

    public static List singletonList(Object element) {
        return CollectionsBase.listOf(element);
    }
}
