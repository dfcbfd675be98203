package unnamed;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import java.util.ArrayList;

/** The editable text of the field being edited, with the listeners that watch it. */
public final class ImeHandler extends SpannableStringBuilder {
    public final View view;
    public final ArrayList listeners = new ArrayList();

    public ImeHandler(EditingState state, View view) {
        this.view = view;
        if (state != null) {
            setState(state);
        }
    }

    public final void addListener(Object listener) {
        this.listeners.add(listener);
    }

    public final void removeListener(Object listener) {
        this.listeners.remove(listener);
    }

    /** Replaces the text with the state's and marks its composing range. */
    public final void setState(EditingState state) {
        replace(0, length(), state.text);
        if (state.start >= 0 && state.end > state.start) {
            BaseInputConnection.setComposingSpans(this, state.start, state.end);
        } else {
            BaseInputConnection.removeComposingSpans(this);
        }
    }
}
