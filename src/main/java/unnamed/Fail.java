/*
 * Each method always throws and never returns; inconsistent appends state to the message, so
 * ("bad: ", 5) gives "bad: 5".
 */
package unnamed;

/** Throws the exceptions of failed checks. */
public abstract class Fail {
    public static void state(String message) {
        throw new IllegalStateException(message);
    }

    public static void argument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void inconsistent(Object state, String message) {
        throw new IllegalStateException(message + state);
    }
}
