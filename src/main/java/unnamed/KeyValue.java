package unnamed;

/** A setting name with its default value. */
public final class KeyValue extends Pair {
    public KeyValue(Object first, Object second) {
        super(first, second);
    }
}
