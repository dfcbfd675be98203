package unnamed;

import java.util.LinkedHashMap;

/** A map from each key character to its position, in key units. */
public final class PositionMap extends LinkedHashMap<Character, FloatPair> {
    public PositionMap(int capacity) {
        super(capacity);
    }
}
