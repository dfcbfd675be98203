package unnamed;

/** ListUtils under another name. */
public abstract class CollectionsFactory extends ListUtils {
}
