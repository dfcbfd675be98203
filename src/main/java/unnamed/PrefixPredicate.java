package unnamed;

/**
 * Tells whether a Sample's text is a prefix of the given text, so that the longer text makes the
 * sample redundant; kind is the id of its merged class (2).
 */
public final class PrefixPredicate implements Mapper {
    public final String text;
    public final int kind;

    public PrefixPredicate(String text, int kind) {
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final Object map(Object obj) {
        return Boolean.valueOf(text.startsWith(((Sample) obj).text));
    }
}
