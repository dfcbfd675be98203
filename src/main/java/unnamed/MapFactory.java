package unnamed;

/** MapUtils under another name. */
public abstract class MapFactory extends MapUtils {
}
