/*
 * A singleton coroutine context element that acts as its own key. get and minusKey compare the
 * requested key with this object through Strings.areEqual. On a match, get returns the element and
 * minusKey returns EmptyCoroutineContext.INSTANCE. Any other key gives null from get and leaves
 * the context unchanged in minusKey. fold passes the accumulator and this element to the operation
 * once.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class EmptyContext implements Element, CoroutineContext.Key {
    public static final EmptyContext instance;

    static {
        EmptyContext emptyContext = new EmptyContext();
        instance = emptyContext;
    }

    @Override
    public final Object fold(Object obj, Function2 operation) {
        return operation.invoke(obj, this);
    }

    @Override
    public final Element get(CoroutineContext.Key key) {
        key.getClass();
        if (Strings.areEqual(this, key)) {
            return this;
        }
        return null;
    }

    @Override
    public final CoroutineContext.Key getKey() {
        return this;
    }

    @Override
    public final CancelHandler minusKey(CoroutineContext.Key key) {
        key.getClass();
        return Strings.areEqual(this, key) ? EmptyCoroutineContext.INSTANCE : this;
    }

    @Override
    public final CancelHandler plus(CancelHandler coroutineContext) {
        return AppUtils.plusContext(this, coroutineContext);
    }
}
