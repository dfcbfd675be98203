package unnamed;

/** Two values held together, read as first and second; the same pair as lh, whose c and d it fills. */
public class Pair<A, B> extends lh {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        super(first, second);
        this.first = first;
        this.second = second;
    }
}
