package unnamed;

/**
 * The fold step of adding two contexts (kind 1): the element replaces any element with its key in
 * the context built so far.
 */
public final class ContextMerger implements Function2 {
    public final int kind;

    public ContextMerger(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object acc, Object obj) {
        Element element = (Element) obj;
        CancelHandler removed = ((CancelHandler) acc).minusKey(element.getKey());
        return removed == EmptyCoroutineContext.INSTANCE ? element : new CombinedContext(removed, element);
    }
}
