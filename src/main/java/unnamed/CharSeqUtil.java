package unnamed;

/** StringUtils plus indexOf(char), removeRange and firstOrNull. */
public abstract class CharSeqUtil extends StringUtils {
    /** The int is Kotlin's default-argument mask: 6 leaves startIndex 0 and ignoreCase false. */
    public static int indexOf(CharSequence text, char c, int defaults) {
        return kotlin.text.StringsKt.indexOf(text, c, 0, false);
    }

    public static CharSequence removeRange(CharSequence text, int start, int end) {
        return kotlin.text.StringsKt.removeRange(text, start, end);
    }

    public static Character firstOrNull(CharSequence text) {
        return kotlin.text.StringsKt.firstOrNull(text);
    }
}
