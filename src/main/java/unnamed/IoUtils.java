package unnamed;

/** CloseUtils under another name. */
public abstract class IoUtils extends CloseUtils {
}
