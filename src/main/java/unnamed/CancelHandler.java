package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine context: a set of elements, each stored under its key. Adding a context gives a new
 * one in which the added elements replace those with the same keys.
 */
public interface CancelHandler {
    Element get(CoroutineContext.Key key);

    Object fold(Object initial, Function2 operation);

    CancelHandler minusKey(CoroutineContext.Key key);

    default CancelHandler plus(CancelHandler context) {
        return TypingProfile.Companion.plusContext(this, context);
    }
}
