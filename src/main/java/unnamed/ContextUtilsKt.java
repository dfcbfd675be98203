package unnamed;

/** FloatParser.parseOrNull under another name. */
public abstract class ContextUtilsKt {
    public static Float valueOrNull(String text) {
        return FloatParser.parseOrNull(text);
    }
}
