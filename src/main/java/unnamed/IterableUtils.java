package unnamed;

/** ListUtils under another name. */
public abstract class IterableUtils extends ListUtils {
}
