package unnamed;

/** ListUtils under another name. */
public abstract class IterableOps extends ListUtils {
}
