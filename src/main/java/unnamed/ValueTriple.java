package unnamed;

/** A Tuple3 of plain values. */
public final class ValueTriple extends Tuple3 {
    public ValueTriple(Object first, Object second, Object third) {
        super(first, second, third);
    }
}
