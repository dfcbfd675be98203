package unnamed;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.autofill.AutofillValue;

import io.flutter.plugin.editing.TextInputPlugin;

public final class AutofillCallbacks implements EditingCallback {

    public final TextInputPlugin editor;

    public AutofillCallbacks(TextInputPlugin editor) {
      this.editor = editor;
    }

    @Override
    public void attachFields(int clientId, AutofillField field) {
      TextInputPlugin editor = this.editor;
      View view = editor.mView;
      // The old client's autofill session ends before its configuration is replaced.
      editor.notifyViewExited();
      editor.configuration = field;
      editor.inputTarget = new InputAction(2, clientId);
      // The listener is detached from the old editable before the editable is swapped. It is
      // re-added to the new one at the end.
      editor.mEditable.removeListener(editor);
      AutofillEntry entry = field.entry;
      // Seeded with the entry's state, or with null when the field has no autofill entry.
      editor.mEditable = new ImeHandler(entry != null ? (EditingState) entry.value : null, view);
      if (entry == null) {
        editor.mAutofillConfigurations = null;
      } else {
        AutofillField[] childFields = field.children;
        SparseArray sparseAutofills = new SparseArray();
        editor.mAutofillConfigurations = sparseAutofills;
        if (childFields == null) {
          // A lone field registers under its own key's hash. With children, each child registers
          // instead, and children without an entry are skipped.
          sparseAutofills.put(((String) entry.key).hashCode(), field);
        } else {
          for (AutofillField child : childFields) {
            AutofillEntry childEntry = child.entry;
            if (childEntry != null) {
              String autofillId = (String) childEntry.key;
              editor.mAutofillConfigurations.put(autofillId.hashCode(), child);
              // The autofill manager learns each child's current text.
              editor.afm.notifyValueChanged(view, autofillId.hashCode(), AutofillValue.forText(
                  ((EditingState) childEntry.value).text));
            }
          }
        }
      }
      // Forces an input restart on the next editing-state update.
      editor.mRestartInputPending = true;
      if (editor.inputTarget.kind == 3) {
        editor.isInputConnectionLocked = false;
      }
      // Cleared so a stale rect is not used before the next transform arrives.
      editor.lastClientRect = null;
      editor.mEditable.addListener(editor);
    }

    @Override
    public void updateTransform(double width, double height, double[] transform) {
      // minX, maxX, minY, maxY of the transformed editable corners
      double[] zTransform = new double[4];
      // The 4x4 matrix is column-major. It is affine when its bottom row is 0, 0, *, 1.
      boolean affine = transform[3] == 0.0 &&
                                         transform[7] == 0.0 &&
                                         transform[15] == 1.0;
      // Min and max start at the transformed origin. Indices 12 and 13 hold the translation,
      // divided by the w term.
      zTransform[0] = zTransform[1] = transform[12] / transform[15];
      zTransform[2] = zTransform[3] = transform[13] / transform[15];
      RectBounds realBounds = new RectBounds(affine, transform, zTransform);
      realBounds.include(width, 0.0);
      realBounds.include(width, height);
      realBounds.include(0.0, height);
      TextInputPlugin editor = this.editor;
      float density = editor.mView.getContext().getResources().getDisplayMetrics().density;
      double scale = density;
      // Logical pixels become physical pixels. Left and top truncate and right and bottom round
      // up, so the rect covers the box. For example, at density 2.75, min 10.1 gives 27 and max
      // 100.3 gives 276.
      editor.lastClientRect = new Rect((int) (zTransform[0] * scale),
          (int) (zTransform[2] * scale), (int) Math.ceil(
          zTransform[1] * scale),
          (int) Math.ceil(zTransform[3] * scale));
    }

    @Override
    public void updateEditingState(EditingState acceptedState) {
      TextInputPlugin editor = this.editor;
      View view = editor.mView;
      // Only compared when no restart is already pending.
      if (!editor.mRestartInputPending) {
        EditingState composingState = editor.mLastKnownFrameworkTextEditingState;
        if (composingState != null) {
          int composingStart = composingState.start;
          if (composingStart >= 0) {
            int composingEnd = composingState.end;
            if (composingEnd > composingStart) {
              // Restart input only if the composing text changed.
              int length = composingEnd - composingStart;
              boolean composingChanged = true;
              // A restart is needed if the length or any character differs. For example, composing
              // "hel" against an accepted "help" restarts.
              if (length == acceptedState.end - acceptedState.start) {
                int i = 0;
                while (true) {
                  if (i >= length) {
                    composingChanged = false;
                    break;
                  }
                  if (composingState.text.charAt(composingStart + i) !=
                      acceptedState.text.charAt(acceptedState.start + i)) {
                    break;
                  }
                  i++;
                }
              }
              editor.mRestartInputPending = composingChanged;
            }
          }
        }
      }
      // Recorded before any restart, so the next update compares against this state.
      editor.mLastKnownFrameworkTextEditingState = acceptedState;
      editor.mEditable.setState(acceptedState);
      if (editor.mRestartInputPending) {
        editor.mImm.restartInput(view);
        // Reset so one change triggers one restart.
        editor.mRestartInputPending = false;
      }
    }
}
