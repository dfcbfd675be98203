/*
 * Keeps a coroutine context as a chain: each node pairs one element with the context to its left,
 * and lookups, folds and removals recurse leftward.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

/** A context of two or more elements: the context on the left plus one element. */
public final class CombinedContext implements CancelHandler {
    public final CancelHandler left;
    public final Element element;

    public CombinedContext(CancelHandler left, Element element) {
        this.left = left;
        this.element = element;
    }

    @Override
    public final Element get(CoroutineContext.Key key) {
        // The later-added right element shadows a same-key element further left.
        Element found = element.get(key);
        return found != null ? found : left.get(key);
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        // Folding left first yields elements in the order they were added.
        return operation.invoke(left.fold(initial, operation), element);
    }

    @Override
    public final CancelHandler minusKey(CoroutineContext.Key key) {
        if (element.get(key) != null) {
            return left;
        }
        CancelHandler newLeft = left.minusKey(key);
        if (newLeft == left) {
            return this;
        }
        // An empty remainder leaves the element standing alone, without a wrapper node.
        return newLeft == EmptyCoroutineContext.INSTANCE ? element : new CombinedContext(newLeft, element);
    }

    @Override
    public final String toString() {
        return "[" + left + ", " + element + "]";
    }
}
