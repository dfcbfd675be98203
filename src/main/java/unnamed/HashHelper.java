package unnamed;

/**
 * String keys built as prefix plus value, and the multiply-by-31 step of generated hashCode
 * methods. HashCodes and StringOps extend it.
 */
public abstract class HashHelper {
    public static String stringKey(String prefix, Object value) {
        return prefix + value;
    }

    public static String intKey(String prefix, int value) {
        return prefix + value;
    }

    public static String concat(String prefix, String value) {
        return prefix + value;
    }

    /** One hashCode step: (acc + the value's hash, 0 for null) * multiplier. */
    public static int combine(Object value, int acc, int multiplier) {
        return (acc + (value == null ? 0 : value.hashCode())) * multiplier;
    }
}
