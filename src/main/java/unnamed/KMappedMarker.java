package unnamed;

/** Marks a collection or iterator type that mirrors a kotlin one. */
public interface KMappedMarker {
}
