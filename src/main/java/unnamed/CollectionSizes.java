package unnamed;

/** ListUtils plus sizeOf, another size-hint name. */
public abstract class CollectionSizes extends ListUtils {
    public static int sizeOf(Iterable items) {
        return collectionSizeOrDefault(items);
    }
}
