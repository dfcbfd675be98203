package unnamed;

/** ArrayUtils under another name. */
public abstract class ArrayViews extends ArrayUtils {
}
