package unnamed;

import java.lang.reflect.Array;

/**
 * A HashStorage that is its own backing store (data) for the key view MapKeySet. colGetEntry and
 * colGetArray read slots as MapIterator does: kind 0 entries, 1 keys, any other kind values.
 */
public final class MapCollection extends ArrayStore {
    public final ArrayStore data = this;

    public MapCollection(int capacity) {
        super(capacity);
    }

    public final Object colGetEntry(int index, int kind) {
        switch (kind) {
            case 0:
                return new MapEntry(this, index);
            case 1:
                return keys[index];
            default:
                return values[index];
        }
    }

    /** The live slots read by kind, in array if it is big enough, else in a new array of its type. */
    public final Object[] colGetArray(Object[] array, int kind) {
        Object[] result = array.length >= count ? array
                : (Object[]) Array.newInstance(array.getClass().getComponentType(), count);
        int n = 0;
        for (int i = 0; i < size; i++) {
            if (hashes[i] >= 0) {
                result[n++] = colGetEntry(i, kind);
            }
        }
        if (n < result.length) {
            result[n] = null;
        }
        return result;
    }
}
