package unnamed;

import android.view.KeyEvent;

/**
 * Key bindings: first holds the KeyEventListener array that answers each event, and an event none
 * of them handles goes to onUnhandled.
 */
public abstract class Triple extends Tuple3 {
    public Triple(Object first, Object second, Object third) {
        super(first, second, third);
    }

    public abstract void onUnhandled(KeyEvent event);
}
