package unnamed;

/** A named marker object that is compared by identity; kind is the id of its merged class. */
public final class Symbol {
    public final String symbol;
    public final int kind;

    public Symbol(String symbol, int kind) {
        this.symbol = symbol;
        this.kind = kind;
    }
}
