package unnamed;

/** Short name for ListUtils.collectionSizeOrDefault. */
public abstract class l3 {
    public static int I(Iterable items) {
        return ListUtils.collectionSizeOrDefault(items);
    }
}
