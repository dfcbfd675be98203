package unnamed;

/** Short names for Kotlin's first, removeRange, replaceRange and trimIndent on text. */
public abstract class yl {
    public static char a0(CharSequence text) {
        return StringUtils.firstChar(text);
    }

    public static CharSequence l0(CharSequence text, int start, int end) {
        return CharSeqUtil.removeRange(text, start, end);
    }

    public static CharSequence n0(int start, int end, CharSequence text, CharSequence replacement) {
        return kotlin.text.StringsKt.replaceRange(text, start, end, replacement);
    }

    public static String u0(String text) {
        return kotlin.text.StringsKt.trimIndent(text);
    }
}
