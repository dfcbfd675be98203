package unnamed;

/** ListUtils plus capacityOf, another size-hint name. */
public abstract class Iterables extends ListUtils {
    public static int capacityOf(Iterable items) {
        return collectionSizeOrDefault(items);
    }
}
