package unnamed;

import android.view.View;

/** The hold-repeat of a caret button: presses again and reposts itself every 50 ms until removed. */
public final class KeyGestureDetector implements Runnable {
    public final KeyTouchCallback callback;
    public final View view;

    public KeyGestureDetector(KeyTouchCallback callback, View view) {
        this.callback = callback;
        this.view = view;
    }

    @Override
    public final void run() {
        callback.onPress();
        view.postDelayed(this, 50L);
    }
}
