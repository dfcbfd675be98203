/*
 * Receives a key event plus a callback for reporting how it was handled.
 */
package unnamed;

import android.view.KeyEvent;

public interface KeyEventListener {
    void onKeyEvent(KeyEvent keyEvent, HandledCallback handledCallback);
}
