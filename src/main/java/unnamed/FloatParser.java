package unnamed;

/**
 * Kotlin's toFloatOrNull: the number, or null when the text is not one. The parameter is a
 * CharSequence so that IntParser, which extends this, can have its own parseOrNull(String).
 */
public abstract class FloatParser {
    public static Float parseOrNull(CharSequence text) {
        return kotlin.text.StringsKt.toFloatOrNull(text.toString());
    }
}
