package unnamed;

/**
 * A function of no arguments (kotlin Function0). Implementers override one of invoke, call,
 * execute or get; the others hand on to each other in a ring, so any of the names reaches it, and
 * run() runs it where a Runnable is wanted.
 */
public interface Action extends Runnable {
    default Object invoke() {
        return call();
    }

    default Object call() {
        return execute();
    }

    default Object execute() {
        return get();
    }

    default Object get() {
        return invoke();
    }

    @Override
    default void run() {
        invoke();
    }
}
