/*
 * Adapts an Android Handler to the Executor interface: each runnable is posted to the handler's
 * queue and rejected when posting fails.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable runnable) {
        if (this.handler.post(runnable)) {
            return;
        }
        // Handler.post returns false when the message cannot be queued, usually because the looper
        // is quitting, so the task is rejected here instead of being silently lost.
        throw new RejectedExecutionException(this.handler + " is shutting down");
    }
}
