package unnamed;

import kotlinx.coroutines.CancellableContinuation;

/** A close handler that resumes the coroutine waiting for the close. */
public final class CloseResumer implements CompletionHandler {
    public final CancellableContinuation continuation;

    public CloseResumer(CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object cause) {
        this.continuation.resumeWith(kotlin.Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
