package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** MapUtils plus capacityFor, Iterable-of-pairs toMap, and sealing a HashStorage read-only. */
public abstract class MapsUtil extends MapUtils {
    public static int capacityFor(int expectedSize) {
        return mapCapacity(expectedSize);
    }

    public static Map toMap(Iterable pairs) {
        LinkedHashMap map = new LinkedHashMap();
        putAll(map, pairs);
        return map;
    }

    /** The same map, read-only from now on (Kotlin's MapBuilder.build()). */
    public static HashStorage readOnly(HashStorage map) {
        return map.build();
    }
}
