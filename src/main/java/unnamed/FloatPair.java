package unnamed;

/** Two floats, such as an x and y offset, held as a Pair of Floats. */
public final class FloatPair extends Pair {
    public FloatPair(float first, float second) {
        super(first, second);
    }
}
