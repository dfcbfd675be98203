package unnamed;

/**
 * Null-safe equality (Kotlin's areEqual), a named worker thread, and the thread-context hooks
 * around a coroutine resume. Strings, Intrinsics and ExtendedBase extend it.
 */
public abstract class Equality {
    /** What updateContext returns when the context has no thread-bound elements to restore. */
    public static final Symbol UNDEFINED = new Symbol("NO_THREAD_ELEMENTS", 3);

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean equal(Object first, Object second) {
        return areEqual(first, second);
    }

    /** Starts a thread with the given name that runs the task once (Kotlin's thread(name) { }). */
    public static Thread startThread(String name, Action task) {
        Thread thread = new Thread(task, name);
        thread.start();
        return thread;
    }

    /**
     * Binds the context's thread-local elements for a resume and returns what to restore. No
     * element in this program is thread-bound, so there is never anything to bind.
     */
    public static Object updateContext(Object context, Object countOrElement) {
        return UNDEFINED;
    }

    /** Records the bound context on the continuation; only needed when updateContext bound one. */
    public static void resetContext(Object continuation, Object context) {
    }

    /** Puts back what updateContext replaced; UNDEFINED means nothing was replaced. */
    public static void restoreContext(Object context, Object previous) {
    }
}
