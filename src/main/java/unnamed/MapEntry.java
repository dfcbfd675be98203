/*
 * The entry reads its key and value from the map's arrays at a fixed slot index on each call, so
 * it follows later writes to that slot.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

/** One slot of a HashStorage seen as a Map.Entry; setValue writes through to the map. */
public final class MapEntry implements Map.Entry {
    public final HashStorage map;
    public final int index;

    public MapEntry(HashStorage map, int index) {
        this.map = map;
        this.index = index;
    }

    @Override
    public Object getKey() {
        return map.keys[index];
    }

    @Override
    public Object getValue() {
        return map.values[index];
    }

    @Override
    public Object setValue(Object value) {
        // checkMutable runs before the slot is read or written, so if it throws, the value stays
        // as it was.
        map.checkMutable();
        Object old = map.values[index];
        map.values[index] = value;
        return old;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash follow the Map.Entry contract, with null-safe comparisons, so an equal
        // entry from another kind of map has the same hash.
        return obj instanceof Map.Entry && Objects.equals(getKey(), ((Map.Entry) obj).getKey())
                && Objects.equals(getValue(), ((Map.Entry) obj).getValue());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
    }
}
