package unnamed;

/** StringUtils under another name. */
public abstract class StringExtensions extends StringUtils {
}
