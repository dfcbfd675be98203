package unnamed;

/** A dictation language: its code (or "auto") first and its name second. */
public final class LanguageOption extends Pair {
    public LanguageOption(String code, String name) {
        super(code, name);
    }
}
