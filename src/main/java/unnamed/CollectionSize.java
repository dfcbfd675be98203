package unnamed;

/** ListUtils under another name. */
public abstract class CollectionSize extends ListUtils {
}
