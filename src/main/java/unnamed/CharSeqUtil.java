package unnamed;

/** StringUtils plus indexOf(char), removeRange and firstOrNull. */
public abstract class CharSeqUtil extends StringUtils {
    public static int indexOf(CharSequence text, char c, int start) {
        return kotlin.text.StringsKt.indexOf(text, c, start, false);
    }

    public static CharSequence removeRange(CharSequence text, int start, int end) {
        return kotlin.text.StringsKt.removeRange(text, start, end);
    }

    public static Character firstOrNull(CharSequence text) {
        return kotlin.text.StringsKt.firstOrNull(text);
    }
}
