package unnamed;

/** Marks an iterator or iterable that mirrors a kotlin one; the same as KMappedMarker. */
public interface Cursor2 extends KMappedMarker {
}
