package unnamed;

/** Marks a mutable view of a map. */
public interface MutableMapView extends KMappedMarker {
}
