package unnamed;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * Kotlin's map builders: mapOf(pairs) into an insertion-ordered LinkedHashMap, getValue and
 * mapCapacity. MapsUtil, MapBuilder, MapFactory and Maps extend it.
 */
public abstract class MapUtils {
    public static Map mapOf(Pair... pairs) {
        LinkedHashMap map = new LinkedHashMap(mapCapacity(pairs.length));
        putAll(map, Arrays.asList(pairs));
        return map;
    }

    /** Puts each pair's first as a key with its second as the value. */
    public static void putAll(Map map, Iterable pairs) {
        for (Object item : pairs) {
            Pair pair = (Pair) item;
            map.put(pair.first, pair.second);
        }
    }

    /** The value for key; a missing key throws NoSuchElementException. */
    public static Object getValue(Map map, Object key) {
        return MapsKt.getValue(map, key);
    }

    /** A HashMap capacity that holds expectedSize entries without rehashing. */
    public static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    public static PositionMap copyOf(Map map) {
        PositionMap copy = new PositionMap(mapCapacity(map.size()));
        copy.putAll(map);
        return copy;
    }
}
