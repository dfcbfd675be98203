package unnamed;

/** MapUtils under another name. */
public abstract class MapBuilder extends MapUtils {
}
