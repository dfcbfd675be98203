/*
 * A Runnable whose kind picks one of three posted tasks: repeating delete on a keyboard view,
 * posting a view holder's callback after 128 ms, or removing a draw listener. The target is cast
 * to the type that kind expects, so kind and target must be created as a matching pair or run
 * throws ClassCastException.
 */
package unnamed;

import android.view.View;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                KeyboardView keyboardView = (KeyboardView) obj;
                KeyActions keyActions = keyboardView.actions;
                SwipeState swipeState = keyboardView.gesture;
                if (swipeState != null && swipeState.source.type == KeyType.DELETE) {
                    // Keep repeating delete while the key is held
                    keyActions.repeatKey(swipeState.source, false);
                    keyActions.commitPending();
                    // Reposts itself every 50 ms. The chain stops on the first run where the
                    // gesture is gone or its source is no longer the delete key.
                    keyboardView.mainHandler.postDelayed(this, 50L);
                    return;
                }
                return;
            case 1:
                PlatformViewHolder platformViewHolder = (PlatformViewHolder) obj;
                ((View) platformViewHolder.view).postDelayed((Runnable) platformViewHolder.callback, 128L);
                return;
            default:
                DrawOnceListener drawOnceListener = (DrawOnceListener) obj;
                // The listener is removed through the tree observer of the view it stores.
                drawOnceListener.view.getViewTreeObserver().removeOnDrawListener(drawOnceListener);
                return;
        }
    }
}
