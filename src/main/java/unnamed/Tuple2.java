package unnamed;

/** A pair used as a map key. */
public final class Tuple2 extends Pair {
    public Tuple2(Object first, Object second) {
        super(first, second);
    }
}
