/*
 * Each method forwards one keyboard-view request to a single method of the ClientListener held in
 * target, casting target anew on every call, so a target that is not a ClientListener throws
 * ClassCastException on the first request. The method names and the listener methods they reach do
 * not match by name, so follow the mapping in each body. commitText, typeSpace, pressEnter and
 * spaceLongPress catch any Throwable and rethrow the same object through sneakyThrow; the other
 * methods let exceptions pass as they are.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The keyboard view's outlet (kind 22): each job the view reports goes to the ClientListener
 * method, implemented by the input method service, that does it.
 */
public final class KeyActions {
    public final int kind;
    public final Object target;

    public KeyActions(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * text and cursorBack reach onSelect unchanged, in the same order.
     */
    public final void commitText(String text, int cursorBack) {
        try {
            ((ClientListener) target).onSelect(text, cursorBack);
        } catch (Throwable e) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends here.
            throw KeyActions.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * keyFeedback and repeatKey make the same onKey call, so the listener cannot tell a repeat
     * from a first press.
     */
    public final void keyFeedback(Key key, boolean vibrate) {
        ((ClientListener) target).onKey(key, vibrate);
    }

    public final void repeatKey(Key key, boolean vibrate) {
        ((ClientListener) target).onKey(key, vibrate);
    }

    /**
     * startDelete and commitPending both end in onReset.
     */
    public final void startDelete() {
        ((ClientListener) target).onReset();
    }

    /** One step of the delete key's leftward swipe removes a word. */
    public final void deleteBackward() {
        ((ClientListener) target).onDeleteWord();
    }

    public final void commitPending() {
        ((ClientListener) target).onReset();
    }

    public final void typeSpace() {
        try {
            ((ClientListener) target).onLoad();
        } catch (Throwable e) {
            throw KeyActions.<RuntimeException>sneakyThrow(e);
        }
    }

    public final void pressEnter() {
        try {
            ((ClientListener) target).onRefresh();
        } catch (Throwable e) {
            throw KeyActions.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * The path list and key-center map are passed on as given, so the listener sees the caller's
     * own objects.
     */
    public final void swipeWord(List path, LinkedHashMap keyCenters, float keyWidth) {
        ((ClientListener) target).onSwipe(path, keyCenters, keyWidth);
    }

    public final void moveCursor(int steps) {
        ((ClientListener) target).onError(steps);
    }

    public final void moveCursorVertically(int steps) {
        ((ClientListener) target).onLayout(steps);
    }

    public final void toggleDictation() {
        ((ClientListener) target).onBack();
    }

    public final void openSettings() {
        ((ClientListener) target).onStart();
    }

    public final void spaceLongPress() {
        try {
            ((ClientListener) target).onStop();
        } catch (Throwable e) {
            throw KeyActions.<RuntimeException>sneakyThrow(e);
        }
    }

    public final void hideKeyboard() {
        ((ClientListener) target).onHide();
    }

    public final void moveKeyboard(String side, boolean wide) {
        ((ClientListener) target).onToggle(side, wide);
    }

    public final void onShiftChanged() {
        ((ClientListener) target).onShow();
    }

    // Hands the listener's JSONException on unchecked, so the view's callers need not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erases to Throwable, so the original exception, with its
        // own type and stack trace, leaves the method without being wrapped.
        throw (T) thrown;
    }
}
