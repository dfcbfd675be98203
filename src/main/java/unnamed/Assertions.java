/*
 * The state failures all end in report, which throws IllegalStateException, and the argument
 * failures end in require, which throws IllegalArgumentException. No method here returns normally,
 * so a call ends the caller's path.
 */
package unnamed;

/**
 * Throwers for failed checks: IllegalStateException like Kotlin's check and error,
 * IllegalArgumentException like require.
 */
public abstract class Assertions {
    public static void report(String message) {
        throw new IllegalStateException(message);
    }

    public static void check(String message) {
        report(message);
    }

    public static void error(String message) {
        report(message);
    }

    public static void fail(String message) {
        report(message);
    }

    public static void throwIllegalState(String message) {
        report(message);
    }

    /**
     * The message is prefix followed by value's string form: prefix "bad: " and value 3 give "bad:
     * 3", and a null value reads "null".
     */
    public static void reportWithPrefix(Object value, String prefix) {
        report(prefix + value);
    }

    public static void unexpected(Object value, String prefix) {
        report(prefix + value);
    }

    public static void require(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgument(String message) {
        require(message);
    }
}
