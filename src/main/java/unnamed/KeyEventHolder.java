/*
 * Bundles a key event with its bindings triple, a handled flag, and a countdown of listeners still
 * to respond, which starts at the length of the triple's listener array.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyEventHolder {
    public final Triple keyBindings;
    public int remaining;
    public boolean handled;
    public final KeyEvent event;

    public KeyEventHolder(Triple keyBindings, KeyEvent event) {
        this.keyBindings = keyBindings;
        this.remaining = ((KeyEventListener[]) this.keyBindings.first).length;
        this.handled = false;
        this.event = event;
    }
}
