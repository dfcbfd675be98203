package unnamed;

/** StringUtils under another name. */
public abstract class StringsKt extends StringUtils {
}
