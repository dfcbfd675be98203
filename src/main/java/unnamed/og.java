package unnamed;

/** Short name for MapUtils.mapCapacity. */
public abstract class og {
    public static int G(int expectedSize) {
        return MapUtils.mapCapacity(expectedSize);
    }
}
