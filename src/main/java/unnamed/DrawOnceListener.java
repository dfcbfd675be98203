/*
 * On a view's first draw it runs the stored action and clears it, so later draw callbacks return
 * early. It then posts a DeferredAction built from code 2 and this listener to the view's message
 * queue.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class DrawOnceListener implements ViewTreeObserver.OnDrawListener {
    public final View view;
    public DeferredAction action;

    public DrawOnceListener(View view, DeferredAction action) {
        this.view = view;
        this.action = action;
    }

    // Runs the action on the first draw only.
    @Override // android.view.ViewTreeObserver.OnDrawListener
    public final void onDraw() {
        DeferredAction runnable = this.action;
        if (runnable == null) {
            return;
        }
        runnable.run();
        this.action = null;
        DeferredAction deferred = new DeferredAction(2, this);
        View view = this.view;
        view.post(deferred);
    }
}
