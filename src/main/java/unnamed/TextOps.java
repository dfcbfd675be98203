package unnamed;

/** StringUtils under another name. */
public abstract class TextOps extends StringUtils {
}
