package unnamed;

/** Throws IllegalStateException with the prefix followed by the value. */
public abstract class ErrorReporter {
    public static void report(Object value, String prefix) {
        Assertions.reportWithPrefix(value, prefix);
    }
}
