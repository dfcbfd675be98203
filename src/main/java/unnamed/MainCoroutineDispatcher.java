package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Dispatches onto a handler's thread. With invokeImmediately, blocks that are already on that
 * thread run at once.
 */
public final class MainCoroutineDispatcher extends CoroutineDispatcher {
    public final Handler handler;
    public final boolean invokeImmediately;

    public MainCoroutineDispatcher(Handler handler, boolean invokeImmediately) {
        this.handler = handler;
        this.invokeImmediately = invokeImmediately;
    }

    @Override
    public final boolean isCancellable() {
        return !this.invokeImmediately || Looper.myLooper() != this.handler.getLooper();
    }

    @Override
    public final void dispatch(CancelHandler context, Runnable block) {
        this.handler.post(block);
    }
}
