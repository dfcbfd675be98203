package unnamed;

import kotlin.coroutines.CoroutineContext;

/** A coroutine context element: a context that holds only itself, under its own key. */
public interface Element extends CancelHandler {
    CoroutineContext.Key getKey();

    @Override
    default Element get(CoroutineContext.Key key) {
        return getKey() == key ? this : null;
    }

    @Override
    default Object fold(Object initial, Function2 operation) {
        return operation.invoke(initial, this);
    }

    @Override
    default CancelHandler minusKey(CoroutineContext.Key key) {
        return getKey() == key ? EmptyCoroutineContext.INSTANCE : this;
    }
}
