package unnamed;

/** MapUtils under another name. */
public abstract class Maps extends MapUtils {
}
