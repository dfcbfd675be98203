package unnamed;

public final class HandledCallback {

    public final KeyEventHolder state;

    public boolean invoked;

    public HandledCallback(KeyEventHolder holder) {
        this.state = holder;
    }

    // Once every handler has answered and none handled the event, it is passed on as unhandled.
    public final void onHandled(boolean handled) {
        // A repeat call is reported and ignored, so remaining drops only once per handler.
        if (this.invoked) {
            Assertions.report("The onKeyEventHandledCallback should be called exactly once.");
            return;
        }
        this.invoked = true;
        KeyEventHolder keyEventHolder = this.state;
        keyEventHolder.remaining--;
        // One true answer is enough to keep the event away from onUnhandled.
        keyEventHolder.handled = handled | keyEventHolder.handled;
        if (keyEventHolder.remaining == 0 && !keyEventHolder.handled) {
            keyEventHolder.keyBindings.onUnhandled(keyEventHolder.event);
        }
    }
}
