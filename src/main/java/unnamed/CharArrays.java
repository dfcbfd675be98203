package unnamed;

/** ArraysUtil under another name. */
public abstract class CharArrays extends ArraysUtil {
}
