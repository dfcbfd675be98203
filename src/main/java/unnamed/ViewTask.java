package unnamed;

/** A delayed task of the keyboard view: kind 0 hides the typed-character preview, 1 is the long press. */
public final class ViewTask implements Runnable {
    public final KeyboardView view;
    public final int kind;

    public ViewTask(KeyboardView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            view.popupKey = null;
            view.invalidate();
        } else {
            KeyboardView.onLongPress(view);
        }
    }
}
