/*
 * Adds contains, a case-sensitive alias of containsText, and removeSuffix, which returns text
 * unchanged when the suffix is absent.
 */
package unnamed;

/** StringUtils plus contains and removeSuffix. */
public abstract class StringsUtil extends StringUtils {
    public static boolean contains(CharSequence text, CharSequence other) {
        return containsText(text, other);
    }

    public static String removeSuffix(String text, CharSequence suffix) {
        return kotlin.text.StringsKt.removeSuffix(text, suffix);
    }
}
