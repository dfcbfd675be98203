package io.flutter.plugin.editing;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.view.inputmethod.InputMethodManager;

import unnamed.AutofillField;
import unnamed.EditingState;
import unnamed.ImeHandler;
import unnamed.InputAction;

/**
 * Stand-in for the Flutter embedding's text input plugin (io.flutter.plugin.editing.TextInputPlugin),
 * which connects the panel's text fields to the input method and autofill. This one holds the
 * state the app's editing callbacks read and write, and the platform view that text input goes to.
 */
public class TextInputPlugin {
    public final View mView;
    public final InputMethodManager mImm;
    public final AutofillManager afm;
    public AutofillField configuration;
    public InputAction inputTarget = new InputAction(0, 0);
    public ImeHandler mEditable;
    public SparseArray mAutofillConfigurations;
    public boolean mRestartInputPending;
    public boolean isInputConnectionLocked;
    public Rect lastClientRect;
    public EditingState mLastKnownFrameworkTextEditingState;
    public int platformViewId = -1;

    public TextInputPlugin(View view) {
        this.mView = view;
        this.mImm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.afm = view.getContext().getSystemService(AutofillManager.class);
        this.mEditable = new ImeHandler(null, view);
    }

    /** Lets go of the platform view with that id if text input was going to it. */
    public void clearPlatformViewClient(int viewId) {
        if (platformViewId == viewId) {
            platformViewId = -1;
        }
    }

    /** Tells autofill that the field being edited is left. */
    public void notifyViewExited() {
        if (afm != null && configuration != null && configuration.entry != null) {
            afm.notifyViewExited(mView, ((String) configuration.entry.key).hashCode());
        }
    }
}
