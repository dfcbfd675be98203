package unnamed;

import android.text.Editable;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

/// A [BaseInputConnection] in full editor mode whose editable is the given buffer.
public final class EditableInputConnection extends BaseInputConnection {
  public final ImeHandler editable;

  public EditableInputConnection(View view, ImeHandler editable) {
    // Passing true selects full editor mode. getEditable then hands back the given buffer instead
    // of a default one.
    super(view, true);
    this.editable = editable;
  }

  @Override
  public final Editable getEditable() {
    return this.editable;
  }
}
