/*
 * Singleton context with no elements: lookups find nothing, folds return their initial value
 * untouched, and removing a key changes nothing.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

/** The context with no elements. */
public final class EmptyCoroutineContext implements CancelHandler {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public final Element get(CoroutineContext.Key key) {
        return null;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return initial;
    }

    @Override
    public final CancelHandler minusKey(CoroutineContext.Key key) {
        return this;
    }

    @Override
    public final CancelHandler plus(CancelHandler context) {
        // Adding anything to the empty context yields that same context reference, with no merge
        // step.
        return context;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
